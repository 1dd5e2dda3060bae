/*
 * Moshi target for a refund reply, holding the user, master and total figures for both points and
 * refunds, plus an email and a refund type.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * refundCode is the only field declared nullable.
 */
data class PointcallRefundResponse(
        @Json(name = "userpoint") val userPoint: Int,
        @Json(name = "masterpoint") val masterPoint: Int,
        @Json(name = "totalpoint") val totalPoint: Int,
        @Json(name = "userrefund") val userRefund: Int,
        @Json(name = "masterrefund") val masterRefund: Int,
        @Json(name = "totalrefund") val totalRefund: Int,
        @Json(name = "email") val email: String,
        @Json(name = "refundtype") val refundType: Int,
        @Json(name = "refundcode") val refundCode: String?)
