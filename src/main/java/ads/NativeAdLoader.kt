package ads

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.skyphone.R
import javax.inject.Inject

/**
 * Loads the native ad of a list while its screen is shown: resume() asks for one unless one is in,
 * pause() drops the answer of a load still under way.
 */
class NativeAdLoader @Inject constructor(@ApplicationContext private val context: Context) {
    private val results = MutableLiveData<Result<List<NativeAd>>>(Result.Loading)
    private var loads = 0

    fun nativeAds(): LiveData<Result<List<NativeAd>>> = results

    fun resume() {
        if (results.value is Result.Success) return
        val load = ++loads
        AdLoader.Builder(context, context.getString(R.string.ad_unit_native))
            .forNativeAd { ad ->
                if (load == loads) results.value = Result.Success(listOf(NativeAd(ad))) else ad.destroy()
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    if (load == loads) results.value = Result.Failure(Exception(error.message))
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun pause() {
        loads++
    }
}
