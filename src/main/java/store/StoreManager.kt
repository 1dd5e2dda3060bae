package store

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import config.ConfigManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's Play Billing wrapper: the products on sale and what this install has bought, which
 * nothing but a purchase reported by the store changes; each purchase is posted to the server.
 */
@Singleton
class StoreManager @Inject constructor(private val configManager: ConfigManager) {
    enum class ProductId(val id: String) { ProPlan("proplan"), AdHide("adhide") }

    enum class ProductType(val id: String) { AdHide(ProductId.AdHide.id) }

    private val purchased = BehaviorSubject.createDefault(emptySet<String>())

    private val client = BillingClient { _, purchases ->
        purchases?.let { bought -> purchased.onNext(purchased.value!! + bought.flatMap { it.products }) }
        // The server records each product bought; once its answer is stored, the products emit again for the plans
        // list, which reads the plans bought from the settings.
        purchases?.flatMap { it.products }?.forEach { id ->
            configManager.postPurchase(id).subscribe({ purchased.onNext(purchased.value!!) }, { Log.w("StoreManager", "upgrade/purchase", it) })
        }
    }.also { client -> purchased.onNext(client.queryPurchases().flatMap { it.products }.toSet()) }

    /** The products on sale, now and after each purchase. */
    fun products(): Observable<List<StoreProduct>> =
        purchased.map { owned -> client.queryProductDetails().map { StoreProduct(it, it.productId in owned) } }

    /** Whether a plan is bought (ads hidden or the pro plan). */
    fun observePremium(): Observable<Boolean> = purchased.map { it.isNotEmpty() }

    /** Whether the pro plan's subscription is active. */
    fun subscriptionState(): Observable<Boolean> = purchased.map { ProductId.ProPlan.id in it }

    /** Runs [block] with the product [id] if the store sells it. */
    fun withProduct(id: String, block: (StoreProduct) -> Unit) {
        products().blockingFirst().find { it.productId == id }?.let(block)
    }

    /** Runs [onLaunch] when the product [productId] is on sale; the screen then shows the store's sheet. */
    fun purchase(productId: String, onLaunch: () -> Unit) = withProduct(productId) { onLaunch() }

    /** Shows the store's purchase sheet of [product] over [activity]. */
    fun launch(activity: Activity, product: StoreProduct) = client.launchBillingFlow(activity, product.details)
}
