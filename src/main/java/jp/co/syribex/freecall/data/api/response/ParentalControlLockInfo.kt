package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * APIからのロック情報
 */
data class ParentalControlLockInfo(
    @Json(name = "keypad") val keypad: Int,
    @Json(name = "contacts") val contacts: Int,
    @Json(name = "pointuser") val pointuser: Int,
    @Json(name = "pointmaster") val pointmaster: Int,
)
