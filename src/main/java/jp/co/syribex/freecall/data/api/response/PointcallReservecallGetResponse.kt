package jp.co.syribex.freecall.data.api.response

import ij.PointMasterName
import ij.PointMasterPrice
import ij.ReserveCall
import lc.e_2
import mj.Amount

data class PointcallReservecallGetResponse(
        @e_2(name = "price") val price: Int,
        @e_2(name = "amount") val amount: Int,
        @e_2(name = "reservekey") val reserveKey: String,
        @e_2(name = "name") val name: String,
        @e_2(name = "kana") val kana: String
) {
    /**
     * amount becomes the point value and kana is paired with name. nickname is always empty
     * because the response carries none.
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
