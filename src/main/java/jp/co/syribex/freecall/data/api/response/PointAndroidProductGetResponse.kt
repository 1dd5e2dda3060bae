/*
 * Moshi decodes the data array into ProductData items, and toEntity maps each one, in order, to a
 * PointProduct of product id and point.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json
import entity.PointProduct

data class PointAndroidProductGetResponse(
        @Json(name = "data") val data: List<ProductData>
) {

    fun toEntity(): List<PointProduct> {
        // An empty data array gives an empty list.
        return data.map { it.toEntity() }
    }

    data class ProductData(
            @Json(name = "product_id") val productId: String,
            @Json(name = "point") val point: Int
    ) {
        fun toEntity(): PointProduct {
            return PointProduct(productId, point)
        }
    }

}
