package ads

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.skyphone.R
import javax.inject.Inject

/** Loads the interstitial that AdsManager shows. */
class InterstitialAdLoader @Inject constructor(
    @ApplicationContext private val context: Context,
    private val adsManager: AdsManager
) {
    fun load() {
        adsManager.onLoading()
        InterstitialAd.load(context, context.getString(R.string.interstitial_ad_unit_id), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) = adsManager.onLoaded(ad)

                override fun onAdFailedToLoad(error: LoadAdError) = adsManager.onFailed(error.message)
            })
    }
}
