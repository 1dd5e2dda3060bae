/*
 * Parses a reserve call reply and converts it to a ReserveCall entity in one step.
 */
package jp.co.syribex.freecall.data.api.response

import entity.PointMasterName
import entity.PointMasterPrice
import entity.ReserveCall
import com.squareup.moshi.Json
import valueobject.Amount

data class PointcallReservecallGetResponse(
        @Json(name = "price") val price: Int,
        @Json(name = "amount") val amount: Int,
        @Json(name = "reservekey") val reserveKey: String,
        @Json(name = "name") val name: String,
        @Json(name = "kana") val kana: String
) {
    /**
     * Wraps price and amount in their value types, pairs name with kana, and sets nickname to an
     * empty string because the reply carries no nickname field.
     */
    fun toEntity(): ReserveCall {
        return ReserveCall(
                price = PointMasterPrice(price),
                point = Amount(amount),
                reserveKey = reserveKey,
                name = PointMasterName(name, kana),
                nickname = ""
        )
    }
}
