package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * 個人交換先 返り値
 */
data class ExchangePersonal(
    @Json(name = "code") val code: String
)
