package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * APIエラーレスポンスの共通部分。
 */
data class ErrorResponse(
    @Json(name = "message") val message: String,
)
