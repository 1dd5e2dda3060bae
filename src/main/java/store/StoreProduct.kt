package store

import com.android.billingclient.api.ProductDetails

/** A product on sale as the upgrade screens show it; [details] is what the store sells. */
class StoreProduct(val details: ProductDetails, private val owned: Boolean) {
    val productId get() = details.productId
    val title get() = details.title
    val description get() = details.description
    val price get() = details.formattedPrice

    fun isOwned() = owned
}
