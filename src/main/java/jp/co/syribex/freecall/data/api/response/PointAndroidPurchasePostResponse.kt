/*
 * Moshi decodes the purchase and amount integers, and toEntity passes them unchanged, in that
 * order, into a PointPurchase entity.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json
import entity.PointPurchase

data class PointAndroidPurchasePostResponse(
        @Json(name = "purchase") val purchase: Int,
        @Json(name = "amount") val amount: Int
) {

    fun toEntity(): PointPurchase {
        return PointPurchase(
                purchase,
                amount
        )
    }

}
