/*
 * Backs the upgrade screen. It watches the store's product list and the trial and premium plan
 * streams, and turns them into text and View visibility values for the layout. It also posts
 * NavigationEvent values for help, errors, expiry notices, purchase and closing. Both
 * subscriptions start in init, deliver on the main thread and share one CompositeDisposable that
 * is cleared in onCleared. refresh drives the action path: it checks connectivity first, then an
 * expiry date from ConfigManager, and only when there is no expiry date does it fall through to
 * checkHideAd.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import config.ConfigManager
import event.MutableEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voipcall.core.NetworkConnectionManager
import livedata.asLiveData
import navigation.HelpEvent
import navigation.NavigationEvent
import resource.StringResolver
import store.StoreManager
import java.util.Date

/**
 * Hilt builds this view model and injects the store and config managers. It must also be added as
 * a lifecycle observer for onResume to be called.
 */
@HiltViewModel
class UpgradeViewModel @Inject constructor(
        application: Application,
        private val storeManager: StoreManager,
        private val configManager: ConfigManager
) : AndroidViewModel(application), DefaultLifecycleObserver {
    private val tag = UpgradeViewModel::class.java.simpleName

    /**
     * Set when a help or purchase dialog is requested, and cleared by the callback sent with that
     * event.
     */
    private var isHelpShowing = false
    private val disposables = CompositeDisposable()
    private val resultEvents: MutableEvent<NavigationEvent>
    val results: LiveData<NavigationEvent>
    private val productName = MutableLiveData<String>("")
    val productNameLive: LiveData<String>
    private val productDescription = MutableLiveData<String>("")
    val productDescriptionLive: LiveData<String>
    private val productPrice = MutableLiveData<String>("")
    val productPriceLive: LiveData<String>
    /**
     * Starts as GONE, but init sets it to VISIBLE at once. It is hidden again only when the
     * ad-hiding product is found.
     */
    private val bannerVisibility = MutableLiveData<Int>(View.GONE)
    val bannerVisibilityLive: LiveData<Int>

    private val upgradeVisibility = MutableLiveData<Int>(View.GONE)
    val upgradeVisibilityLive: LiveData<Int>
    private val freeVisibility = MutableLiveData<Int>(View.GONE)
    val freeVisibilityLive: LiveData<Int>
    private val premiumVisibility = MutableLiveData<Int>(View.GONE)
    val premiumVisibilityLive: LiveData<Int>
    private val trialVisibility = MutableLiveData<Int>(View.GONE)
    val trialVisibilityLive: LiveData<Int>

    init {
        this.resultEvents = MutableEvent()
        this.results = this.resultEvents
        this.productNameLive = this.productName.asLiveData()
        this.productDescriptionLive = this.productDescription.asLiveData()
        this.productPriceLive = this.productPrice.asLiveData()
        this.bannerVisibilityLive = this.bannerVisibility.asLiveData()
        this.upgradeVisibilityLive = this.upgradeVisibility.asLiveData()
        this.premiumVisibilityLive = this.premiumVisibility.asLiveData()
        this.freeVisibilityLive = this.freeVisibility.asLiveData()
        this.trialVisibilityLive = this.trialVisibility.asLiveData()

        // Until the product list reports the ad-hiding product, the banner is shown and the
        // upgrade section stays hidden.
        this.bannerVisibility.value = View.VISIBLE
        this.upgradeVisibility.value = View.GONE

        // 商品状態 //
        this.storeManager.products()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { products ->
                    val product = products.find {
                        // Only the ad-hiding product matters here. If an emitted list lacks it,
                        // the subscriber returns and the screen keeps its previous banner, name,
                        // description and price.
                        it.productId == StoreManager.ProductType.AdHide.id
                    } ?: return@subscribeBy
                    this.bannerVisibility.value = View.GONE
                    this.upgradeVisibility.value = View.VISIBLE
                    this.productName.value = product.title
                    this.productDescription.value = product.description
                    this.productPrice.value = product.price
                })
                .addTo(this.disposables)

        // プラン状態 //
        Observables.combineLatest(this.configManager.observeTrial(), storeManager.observePremium())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { pair ->
                    val isTrial = pair.first
                    val isPremium = pair.second
                    if (isPremium) {
                        // プレミアム
                        this.premiumVisibility.value = View.VISIBLE
                        // Reached from the plan subscription. combineLatest feeds it only after
                        // both the trial and the premium streams have emitted, and then again on
                        // each change with the latest pair. Premium takes precedence over trial,
                        // and INVISIBLE is used rather than GONE so each hidden label keeps its
                        // layout space.
                        this.freeVisibility.value = View.INVISIBLE
                        this.trialVisibility.value = View.INVISIBLE
                    } else {
                        // トライアル or 無料
                        if (isTrial) {
                            this.premiumVisibility.value = View.INVISIBLE
                            this.freeVisibility.value = View.INVISIBLE
                            // Trial without premium, so only the trial label shows.
                            this.trialVisibility.value = View.VISIBLE
                        } else {
                            this.premiumVisibility.value = View.INVISIBLE
                            // Neither premium nor trial, so only the free label shows.
                            this.freeVisibility.value = View.VISIBLE
                            this.trialVisibility.value = View.INVISIBLE
                        }
                    }
                })
                .addTo(this.disposables)
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onCleared() {
        // Subscriptions are made only once, in init, so they are released together with the
        // view model.
        this.disposables.clear()
        super.onCleared()
    }

    fun showUpgradeHelp() {
        this.isHelpShowing = true
        this.resultEvents.post(NavigationEvent.ShowHelp(HelpEvent.Type.HELP_UPGRADE, {
            this.isHelpShowing = false
        }))
    }

    fun refresh() {
        // Without a connection nothing else is checked. The http_error string is shown in an error
        // dialog and the method returns.
        if (!NetworkConnectionManager.isConnected(this.getApplication<Application>())) {
            this.resultEvents.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.http_error)))
            return
        }

        // An expiry date from ConfigManager takes precedence, so it is reported and the ad-hiding
        // check is skipped.
        if (this.configManager.hasExpiryDate()) {
            val expiryTimestamp = this.configManager.expiryDateSeconds()
            this.emitExpiryDate(expiryTimestamp, this.configManager.expiryType())
            return
        }

        this.checkHideAd()
    }

    fun emitClose() {
        this.resultEvents.post(NavigationEvent.Close)
    }

    fun checkHideAd() {
        // The lookup result arrives in the callback. An owned product closes the screen; otherwise
        // a purchase event is posted.
        this.storeManager.withProduct(StoreManager.ProductType.AdHide.id, { product ->
            if (product.isOwned()) {
                this.emitClose()
                return@withProduct
            }

            // 広告非表示商品 //
            this.isHelpShowing = true
            // isHelpShowing is set just before this post and cleared by the lambda sent with the
            // purchase event.
            this.resultEvents.post(NavigationEvent.ShowPurchase(product, {
                this.isHelpShowing = false
            }))
        })
    }

    fun emitExpiryDate(seconds: Long, flag: Int) {
        // Zero or negative seconds count as no expiry date, so nothing is posted.
        if (seconds <= 0) {
            return
        }
        // Date takes milliseconds, so the seconds are multiplied by 1000; for example, 90 becomes
        // 90000.
        val expiryDate = Date(seconds * 1000)
        // Only a flag of 1 marks the date as expired; 0, 2 or any other value posts it with
        // isExpired false.
        val isExpired = (flag == 1)
        this.resultEvents.post(NavigationEvent.ShowExpiryDate(expiryDate, isExpired))
    }
}
