package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * ユーザ情報POST応答
 */
data class PointAccountPostResponse(
    @Json(name = "amount")
    override val amount: Int,
    @Json(name = "randomcall_flag")
    override val randomCallFlag: Int,
) : IPointUserResponse
