package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

// ユーザ引継確認
data class UserTransferPostResponse(
		@Json(name = "number") val number: String,
        @Json(name = "corporation") val corporation: String,
        @Json(name = "config") val config: Config)
