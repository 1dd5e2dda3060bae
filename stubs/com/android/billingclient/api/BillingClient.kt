// A stand-in for Play Billing (com.android.billingclient:billing), whose store is the Play Store app, absent
// here. It sells the products that a run or test lists in [BillingClient.products] and answers unpaid: a
// purchase exists only once a test's own call to [BillingClient.purchase] makes one, and each client's
// listener hears of it as Play would tell it.
package com.android.billingclient.api

import android.app.Activity

class BillingClient(private val listener: PurchasesUpdatedListener) {
    init {
        clients += this
    }

    fun queryProductDetails(): List<ProductDetails> = products.toList()

    fun queryPurchases(): List<Purchase> = purchases.toList()

    /** Play would show its purchase sheet; here nothing is bought: the user cancels it. */
    fun launchBillingFlow(activity: Activity, product: ProductDetails) =
        listener.onPurchasesUpdated(BillingResult(BillingResult.USER_CANCELED), null)

    companion object {
        val products = mutableListOf<ProductDetails>()
        private val purchases = mutableListOf<Purchase>()
        private val clients = mutableListOf<BillingClient>()

        /** A test's own purchase of [productId]. */
        fun purchase(productId: String) {
            val purchase = Purchase(listOf(productId))
            purchases += purchase
            clients.forEach { it.listener.onPurchasesUpdated(BillingResult(BillingResult.OK), listOf(purchase)) }
        }

        /** Forgets the products, purchases and clients (a new run). */
        fun clear() {
            products.clear()
            purchases.clear()
            clients.clear()
        }
    }
}

class ProductDetails(val productId: String, val title: String, val description: String, val formattedPrice: String)

class Purchase(val products: List<String>)

class BillingResult(val responseCode: Int) {
    companion object {
        const val OK = 0
        const val USER_CANCELED = 1
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}
