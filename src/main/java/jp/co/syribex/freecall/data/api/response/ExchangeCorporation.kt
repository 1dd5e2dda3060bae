package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * 法人交換先 返り値
 */
data class ExchangeCorporation(
    @Json(name = "code") val code: String
)
