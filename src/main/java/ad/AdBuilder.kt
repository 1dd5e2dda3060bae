/*
 * Collects a row id, a native ad and a coroutine scope through chained setters, then into() adds
 * the row to an Epoxy controller. The ad's destroy() is tied to the completion of the scope's Job,
 * and the row's model hides the NativeAdView when it has no ad.
 */
package ad

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import jp.co.syribex.skyphone.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Adds a native-ad row to an Epoxy list. Without an ad the row is there but shows nothing; a shown
 * ad is destroyed when the given scope ends.
 */
class AdBuilder {
    private val model = NativeAdModel()
    private var scope: CoroutineScope? = null

    fun id(id: String) = apply { model.id(id) }

    fun adUnit(adUnit: NativeAd?) = apply { model.adUnit = adUnit }

    fun coroutineScope(coroutineScope: CoroutineScope) = apply { scope = coroutineScope }

    fun into(controller: EpoxyController) {
        // This needs both an ad and a scope whose context holds a Job; otherwise nothing here
        // destroys the ad. If that Job has already completed, the handler runs at once.
        model.adUnit?.let { ad -> scope?.coroutineContext?.get(Job)?.invokeOnCompletion { ad.destroy() } }
        model.addTo(controller)
    }

    private class NativeAdModel : EpoxyModel<NativeAdView>() {
        var adUnit: NativeAd? = null

        override fun getDefaultLayout() = R.layout.row_native_ad

        override fun bind(view: NativeAdView) {
            val ad = adUnit
            view.visibility = if (ad == null) View.GONE else View.VISIBLE
            if (ad != null) {
                val headline = view.findViewById<TextView>(R.id.native_ad_headline)
                headline.text = ad.headline
                view.setHeadlineView(headline)
                view.setNativeAd(ad)
            }
        }

        /**
         * Comparing adUnit lets Epoxy treat a new ad under the same id as a change and bind again.
         */
        override fun equals(other: Any?) = super.equals(other) && (other as NativeAdModel).adUnit == adUnit

        override fun hashCode() = 31 * super.hashCode() + (adUnit?.hashCode() ?: 0)
    }
}
