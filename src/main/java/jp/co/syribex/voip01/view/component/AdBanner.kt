/*
 * Wraps an AdMob AdView together with a wait message, a description and an overlay, and drives
 * their visibility from AdBannerStateMachine. start, stop and scheduleReload dispatch Start, Stop
 * and Reload events. The AdView's loaded callback dispatches Loaded. One shared stream of states
 * feeds four subscriptions: states that allow a request call loadAd, hidden states collapse every
 * view, waiting states show the overlay and wait message, and shown states reveal the ad after a
 * 500 ms delay. Clicks on the ad and on the description go to the listener, if one has been set.
 */
package jp.co.syribex.voip01.view.component

import ads.AdBannerListener
import ads.AdBannerStateMachine
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import java.util.concurrent.TimeUnit
import reactive.ObservableBridge
import res.Styleables

class AdBanner(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val className = AdBanner::class.java.simpleName

    /**
     * The machine starts Idle with no side effect, and it changes state only through the dispatch
     * calls made in this class.
     */
    private val stateMachine = AdBannerStateMachine(
        AdBannerStateMachine.State.Idle,
        AdBannerStateMachine.SideEffect.None
    )

    private val disposables = CompositeDisposable()

    /**
     * Holds the first AD_BANNER styleable attribute, or an empty string when that attribute is
     * absent.
     */
    private var adUnitId = ""

    private var listener: AdBannerListener? = null

    init {
        // The TypedArray is recycled right after index 0 is read.
        context.obtainStyledAttributes(attrs, Styleables.AD_BANNER).apply {
            adUnitId = getString(0) ?: ""
            recycle()
        }

        inflate(context, jp.co.syribex.skyphone.R.layout.component_ad_banner, this)

        // The AdView is built in code so its size can come from getAdSize at construction time.
        val adView = AdView(context).apply {
            id = View.generateViewId()
            adSize = this@AdBanner.getAdSize()
            adUnitId = this@AdBanner.adUnitId
        }

        val container = findViewById<FrameLayout>(jp.co.syribex.skyphone.R.id.adBannerContainer).apply {
            addView(adView)
        }

        val waitMessage = findViewById<View>(jp.co.syribex.skyphone.R.id.adBannerWaitMessage).apply {
            visibility = View.GONE
        }

        val description = findViewById<TextView>(jp.co.syribex.skyphone.R.id.adBannerDescription).apply {
            visibility = View.GONE
        }
        // Description taps go to the listener and do nothing while no listener is set.
        description.setOnClickListener { className
            listener?.onDescriptionClick()
        }

        val overlayView = findViewById<View>(jp.co.syribex.skyphone.R.id.overlayView).apply {
            visibility = View.GONE
        }

        adView.adListener = object : AdListener() {
            override fun onAdClicked() {
                className
                // The click report joins the unit ID and the AdView's response info into one text.
                val info = "adUnitId: ${adView.adUnitId}, ${adView.responseInfo}"
                listener?.onAdEvent(adView.adUnitId, info)
            }

            override fun onAdLoaded() {
                className
                // The state that follows a load is decided by AdBannerStateMachine, not here.
                stateMachine.dispatch(AdBannerStateMachine.Event.Loaded)
            }
        }

        // Shared stream of state changes
        val stateChanges = ObservableBridge.toObservable(stateMachine.states())
            .doOnNext { className; "state: $it" }
            .share()

        // Because stateChanges is shared, all four subscriptions use one upstream subscription.
        // Each state for which canRequest() is true builds a fresh AdRequest and loads it.
        stateChanges
            .filter { it.canRequest() }
            .subscribe {
                className
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            }
            .addTo(disposables)

        // Hidden states set the banner and every child it manages to GONE.
        stateChanges
            .filter { it.isHidden() }
            .subscribe {
                this.visibility = View.GONE
                container.visibility = View.GONE
                overlayView.visibility = View.GONE
                waitMessage.visibility = View.GONE
                description.visibility = View.GONE
            }
            .addTo(disposables)

        // switchMap drops a pending delayed show when any newer state arrives. For example, a
        // shown state followed 200 ms later by a hidden one leaves the banner hidden, because the
        // 500 ms delay never completes.
        stateChanges
            .switchMap { state ->
                if (state.isShown()) {
                    // The delay runs on the Android main thread, so the visibility changes in this
                    // subscriber happen there.
                    Observable.just(state).delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                } else {
                    Observable.empty()
                }
            }
            .subscribe {
                this.visibility = View.VISIBLE
                container.visibility = View.VISIBLE
                overlayView.visibility = View.GONE
                waitMessage.visibility = View.GONE
                description.visibility = View.VISIBLE
            }
            .addTo(disposables)

        // Waiting states show every part at once, including the overlay and wait message that
        // shown states hide.
        stateChanges
            .filter { it.isWaiting() }
            .subscribe {
                this.visibility = View.VISIBLE
                container.visibility = View.VISIBLE
                overlayView.visibility = View.VISIBLE
                waitMessage.visibility = View.VISIBLE
                description.visibility = View.VISIBLE

            }
            .addTo(disposables)
    }

    private fun getAdSize(): AdSize {
        val display = context.resources.displayMetrics
        // The width is converted from pixels to dp for the adaptive size call. For example, 1080
        // px at density 2.625 gives 411.
        val adWidth = (display.widthPixels / display.density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    fun setListener(listener: AdBannerListener) {
        this.listener = listener
    }

    fun start() {
        stateMachine.dispatch(AdBannerStateMachine.Event.Start)
    }

    fun stop() {
        stateMachine.dispatch(AdBannerStateMachine.Event.Stop)
    }

    /** Shows [data], the banner place's ad text, under the banner. */
    fun bind(data: String) {
        findViewById<TextView>(jp.co.syribex.skyphone.R.id.adBannerDescription).text = data
    }

    /** The banner place has its ad: the banner asks for its own and shows once it is loaded. */
    fun showAd() = start()

    /** The banner place has no ad: the banner hides. */
    fun hideAd() = stop()

    /**
     * delay is passed unchanged inside the Reload event, and its handling is left to
     * AdBannerStateMachine.
     */
    fun scheduleReload(delay: Long) {
        stateMachine.dispatch(AdBannerStateMachine.Event.Reload(delay))
    }
}
