package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * Amazonギフト券交換先 返り値
 */
data class ExchangeAmazongift(
    @Json(name = "email") val email: String,
    @Json(name = "activate_flag") val activateFlag: Int,
)
