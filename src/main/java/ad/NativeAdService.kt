package ad

import ads.NativeAd
import ads.NativeAdLoader
import ads.Result
import androidx.lifecycle.asFlow
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Gives each native-ad place its own loader.
 */
class NativeAdService @Inject constructor(private val loaders: Provider<NativeAdLoader>) {
    fun create(placement: NativeAdPlacement) = Ads(loaders.get())

    class Ads(private val loader: NativeAdLoader) {
        fun results(): Flow<Result<List<NativeAd>>> = loader.nativeAds().asFlow()

        suspend fun load() = withContext(Dispatchers.Main) { loader.resume() }
    }
}
