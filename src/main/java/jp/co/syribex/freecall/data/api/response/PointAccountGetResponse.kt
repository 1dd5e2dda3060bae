package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * ユーザ情報取得応答
 */
data class PointAccountGetResponse(
    @Json(name = "amount")
    override val amount: Int,
    @Json(name = "randomcall_flag")
    override val randomCallFlag: Int,
) : IPointUserResponse
