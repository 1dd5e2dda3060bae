package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

// ユーザ引継ぎ準備api
data class UserTransferPrepPostResponse(
		@Json(name = "transferid") val transferId: String,
        @Json(name = "transferpw") val transferPw: String,
        @Json(name = "expired_at") val expiredTime: Long)
