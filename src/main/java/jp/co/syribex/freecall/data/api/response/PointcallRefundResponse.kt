package jp.co.syribex.freecall.data.api.response

import lc.e_2

/**
 * refundCode is the only nullable field, so callers must handle it being absent.
 */
data class PointcallRefundResponse(
        @e_2(name = "userpoint") val userPoint: Int,
        @e_2(name = "masterpoint") val masterPoint: Int,
        @e_2(name = "totalpoint") val totalPoint: Int,
        @e_2(name = "userrefund") val userRefund: Int,
        @e_2(name = "masterrefund") val masterRefund: Int,
        @e_2(name = "totalrefund") val totalRefund: Int,
        @e_2(name = "email") val email: String,
        @e_2(name = "refundtype") val refundType: Int,
        @e_2(name = "refundcode") val refundCode: String?)
