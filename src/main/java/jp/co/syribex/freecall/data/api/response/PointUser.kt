/*
 * Moshi decodes the user's point amount and random-call flag, exposed through IPointUserResponse.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

data class PointUser(
        @Json(name = "amount") override val amount: Int,
        @Json(name = "randomcall_flag") override val randomCallFlag: Int
) : IPointUserResponse
