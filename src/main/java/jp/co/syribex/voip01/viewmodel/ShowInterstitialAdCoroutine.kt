/*
 * Shows an interstitial ad through the model's ad service, then, after a pause, clears the shared
 * state and refreshes the model.
 */
package jp.co.syribex.voip01.viewmodel

import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

internal class ShowInterstitialAdCoroutine(

    private val model: FreeCallViewModel,

    private val ad: InterstitialAd

) {

    suspend operator fun invoke() {
        model.adService.showAd(ad = ad)

        // Waits 500 ms after the show call before clearing and refreshing.
        delay(duration = 500.milliseconds)

        FreeCallViewModel.clearState()

        model.refresh()
    }

}
