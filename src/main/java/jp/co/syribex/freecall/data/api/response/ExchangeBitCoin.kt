package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * ビットコイン交換先 返り値
 */
data class ExchangeBitCoin(
    @Json(name = "address") val address: String
)
