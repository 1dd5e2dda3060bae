package ads

import javax.inject.Inject

/** Loads the interstitial that AdsManager then shows. */
class InterstitialAdLoader @Inject constructor(private val adsManager: AdsManager) {
    fun load() = adsManager.loadInterstitial()
}
