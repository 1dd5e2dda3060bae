/*
 * A plan row for the upgrade list, pairing store data with purchase status.
 */
package store

/** A row of the upgrade plans. */
data class ProductItem(
    val id: String, val title: String, val price: String, val description: String, val status: Status, val storeProduct: StoreProduct?
) {
    /**
     * True only for the pro plan, matched by id.
     */
    val isSubscription: Boolean get() = id == StoreManager.ProductId.ProPlan.id

    enum class Status { Processing, Purchased, Default }
}
