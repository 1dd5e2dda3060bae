package ad

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The native ads of the app's lists (Google Mobile Ads, whose stand-in has no fill). */
class NativeAdService @Inject constructor() {
    fun create(placement: NativeAdPlacement) = NativeAds(placement)

    /** The ads of [placement]: the headline of each loaded one. */
    class NativeAds(val placement: NativeAdPlacement) {
        private val results = MutableStateFlow(emptyList<String>())

        fun results(): StateFlow<List<String>> = results

        suspend fun load() {}
    }
}
