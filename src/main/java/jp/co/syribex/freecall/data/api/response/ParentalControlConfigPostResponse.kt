package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * ペアレンタルコントロール設定のPOST応答
 */
data class ParentalControlConfigPostResponse(
    @Json(name = "state") val state: Int,
    @Json(name = "email") val email: String,
    @Json(name = "lockinfo") val lockinfo: ParentalControlLockInfo,
)
