package ads

import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import event.MutableEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import navigation.NavigationEvent
import request.RequestManager
import javax.inject.Inject
import javax.inject.Singleton

/** The app's interstitial ad: its load state, and showing it on a screen. */
@Singleton
class AdsManager @Inject constructor(private val requestManager: RequestManager) {
    private val state = BehaviorSubject.createDefault<AdState<Unit>>(AdState.Idle)
    private var interstitial: InterstitialAd? = null

    fun adState(): Flowable<AdState<Unit>> = state.toFlowable(BackpressureStrategy.LATEST)

    /** Reports an ad unit's data to the server (ad/report). */
    fun onAdData(data: String) {
        requestManager.api.postAdReport(data).subscribeBy(onError = {})
    }

    /** Shows the loaded ad through [events]; [onClosed] runs once it is closed, or at once without an ad. */
    fun open(events: MutableEvent<NavigationEvent>, onClosed: () -> Unit) {
        val ad = interstitial ?: return onClosed()
        interstitial = null
        state.onNext(AdState.Idle)
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = onClosed()
        })
        events.post(NavigationEvent.RunWithActivity { ad.show(this) })
    }

    fun onLoading() = state.onNext(AdState.Loading)

    fun onLoaded(ad: InterstitialAd) {
        interstitial = ad
        state.onNext(AdState.Loaded(Unit))
    }

    fun onFailed(message: String) = state.onNext(AdState.Failed(message))
}
