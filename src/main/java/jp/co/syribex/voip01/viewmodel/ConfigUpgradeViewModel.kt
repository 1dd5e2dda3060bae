/*
 * Backs a product upgrade screen by turning store products into ProductItem rows with a status,
 * and turning taps into navigation events. The RxJava product stream is observed on the main
 * thread and mapped into a Loaded state. selectedProductId is shared state: the purchase callback
 * sets it, the product mapping reads it, and an inactive subscription state clears it. A tap
 * either emits ShowSubscriptions, or calls storeManager.purchase and then emits a Purchase event
 * whose callback marks the tapped row Processing. The Rx subscription lives until onCleared.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import config.ConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import navigation.NavigationEvent
import store.ProductItem
import store.StoreManager

@HiltViewModel
class ConfigUpgradeViewModel @Inject constructor(
    private val storeManager: StoreManager,
    private val configManager: ConfigManager
) : ViewModel() {

    // ========================================
    // Navigation events
    // ========================================

    private val purchaseRequests = MutableSharedFlow<NavigationEvent>()
    /**
     * A MutableSharedFlow with no replay or buffer drops any event emitted while nothing collects
     * it, so the screen must be collecting before taps arrive.
     */
    private val purchaseRequestFlow = purchaseRequests.asSharedFlow()

    // ========================================
    // Product list state
    // ========================================

    private val productsState = MutableStateFlow<ProductsState>(ProductsState.Idle)
    private val productsFlow = productsState.asStateFlow()
    /**
     * Holds the id of the product being bought, or an empty string when nothing is selected.
     */
    private var selectedProductId = ""
    private val disposables = CompositeDisposable()

    // ========================================
    // Init
    // ========================================

    init {
        // selectedProductId is read only when a product list is emitted, so changing it alone does
        // not rebuild the rows.
        storeManager.products()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { storeProducts ->
                val currentSubscribedProductIdentifier = resolveSubscribedProductId()
                val productItems = storeProducts.map { storeProduct ->
                    val currentStatus = when (storeProduct.productId) {
                        // The branch order decides status: a product that is both selected and
                        // already subscribed shows Processing, not Purchased.
                        selectedProductId -> ProductItem.Status.Processing
                        currentSubscribedProductIdentifier -> ProductItem.Status.Purchased
                        else -> ProductItem.Status.Default
                    }
                    ProductItem(
                        storeProduct.productId,
                        storeProduct.title,
                        storeProduct.price,
                        storeProduct.description,
                        currentStatus,
                        storeProduct
                    )
                }
                productsState.value = ProductsState.Loaded(productItems)
            })
            .addTo(disposables)

        // Collection runs in viewModelScope and is cancelled with it; the empty catch ends the
        // collection quietly on an upstream error.
        storeManager
            .subscriptionState()
            .asFlow()
            .onEach { isActiveSubscription ->
                // Reset the states
                if (!isActiveSubscription) { selectedProductId = "" }
            }
            // Errors are ignored
            .catch { }
            .launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        // Only the Rx products subscription needs disposing here, because the subscription-state
        // flow stops with viewModelScope.
        disposables.clear()
    }

    // ========================================
    // Methods
    // ========================================

    fun resolveSubscribedProductId(): String? {
        // Pro plan is checked before ad-hide. For example, an active pro plan with an empty stored
        // productId returns StoreManager.ProductId.ProPlan.id.
        return if (configManager.proPlan.isActive) {
            configManager.proPlan.productId.ifEmpty {
                StoreManager.ProductId.ProPlan.id
            }
        } else if (configManager.isAdHide) {
            configManager.adWillChangeGrade.ifEmpty {
                StoreManager.ProductId.AdHide.id
            }
        } else {
            null
        }
    }

    // ========================================
    // Accessor
    // ========================================

    fun getPurchaseRequestFlow(): SharedFlow<NavigationEvent> { return purchaseRequestFlow }
    fun getProductsFlow(): StateFlow<ProductsState> { return productsFlow }

    // ========================================
    // Interface
    // ========================================

    fun onSelectItem(product: ProductItem) {
        // A repeat tap on the product already being bought is ignored.
        if (product.id == selectedProductId) {
            // Do nothing if the user tapped the same product
            return
        }
        // Subscription products open the subscription screen instead of starting a purchase.
        if (product.isSubscription) {
            showSubscriptions()
            return
        }
        // Taps are ignored until the list is loaded. This snapshot is reused in the Purchase
        // callback, so a list emitted in between is replaced by the snapshot's rows.
        val currentState = productsState.value as? ProductsState.Loaded ?: return
        storeManager.purchase(product.id) {
            selectedProductId = product.id
            // The selection is recorded even when storeProduct is null, but then no Purchase event
            // is sent.
            val storeProduct = product.storeProduct ?: return@purchase
            viewModelScope.launch {
                purchaseRequests.emit(
                    NavigationEvent.Purchase(storeProduct) {
                        // Only the tapped row changes to Processing, and every other row keeps the
                        // status it had in the snapshot.
                        val updatedProducts = currentState.products.map {
                            if (it.id == product.id) {
                                it.copy(status = ProductItem.Status.Processing)
                            } else {
                                it
                            }
                        }
                        productsState.value = ProductsState.Loaded(updatedProducts)
                    }
                )
            }
        }
    }

    fun showSubscriptions() {
        // emit suspends, so it runs in a coroutine and this method stays callable from
        // non-suspending UI code.
        viewModelScope.launch {
            purchaseRequests.emit(NavigationEvent.ShowSubscriptions)
        }
    }

    // ========================================
    // Constants
    // ========================================

    companion object {
        private val TAG = ConfigUpgradeViewModel::class.java.simpleName
    }
}
