package ads

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import dagger.hilt.android.qualifiers.ApplicationContext
import event.MutableEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import jp.co.syribex.skyphone.R
import navigation.NavigationEvent
import request.RequestManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's banner place and its interstitial, through Google Mobile Ads. The banner place asks for
 * its ad when a screen first observes [ads]: Loading, then Received (the ad's text) and Completed,
 * or Completed with a failure when there is no ad. The interstitial is the one InterstitialAdLoader
 * loads; [adState] follows it.
 */
@Singleton
class AdsManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val requestManager: RequestManager
) {
    private val bannerStates = object : MutableLiveData<AdLoadState>(AdLoadState.Idle) {
        override fun onActive() {
            if (value === AdLoadState.Idle) loadBanner()
        }
    }
    private val interstitialStates = BehaviorSubject.createDefault<AdState<Unit>>(AdState.Idle)
    private var interstitial: InterstitialAd? = null

    val ads: LiveData<AdLoadState> = bannerStates

    fun adState(): Flowable<AdState<Unit>> = interstitialStates.toFlowable(BackpressureStrategy.LATEST)

    /** Data that a banner hands back; the banner place binds it. */
    fun send(data: String) {
        bannerStates.value = AdLoadState.Received(data)
    }

    /** Reports an ad unit's data to the server (ad/report). */
    fun onAdData(data: String) {
        requestManager.api.postAdReport(data).subscribeBy(onError = {})
    }

    /** Shows the loaded interstitial, then runs [onShown]; without one nothing happens. */
    fun show(events: MutableEvent<NavigationEvent>, onShown: () -> Unit) {
        val ad = interstitial ?: return
        interstitial = null
        events.value = NavigationEvent.RunWithActivity {
            ad.show(this)
            onShown()
        }
    }

    /** Opens the loaded interstitial and runs [onClosed] when it closes; without one, at once. */
    fun open(events: MutableEvent<NavigationEvent>, onClosed: () -> Unit) {
        val ad = interstitial ?: return onClosed()
        interstitial = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = onClosed()
        })
        events.value = NavigationEvent.RunWithActivity { ad.show(this) }
    }

    internal fun loadInterstitial() {
        interstitialStates.onNext(AdState.Loading)
        val unit = context.getString(R.string.ad_unit_interstitial)
        InterstitialAd.load(context, unit, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitial = ad
                interstitialStates.onNext(AdState.Loaded(Unit))
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                interstitial = null
                interstitialStates.onNext(AdState.Failed(error.message))
            }
        })
    }

    private fun loadBanner() {
        bannerStates.value = AdLoadState.Loading
        AdLoader.Builder(context, context.getString(R.string.ad_unit_native))
            .forNativeAd { ad ->
                bannerStates.value = AdLoadState.Received(ad.headline)
                bannerStates.value = AdLoadState.Completed(kotlin.Result.success(Unit))
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    bannerStates.value = AdLoadState.Completed(kotlin.Result.failure(Exception(error.message)))
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
