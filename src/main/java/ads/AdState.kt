package ads

import io.reactivex.Flowable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow

/** Where an ad is: nothing asked yet, loading, [Loaded] with the ad, or [Failed] (for example no fill). */
sealed class AdState<out T> {
    object Idle : AdState<Nothing>()
    object Loading : AdState<Nothing>()
    class Loaded<T>(val ad: T) : AdState<T>()
    class Failed(val message: String) : AdState<Nothing>()
}

fun <T> Flowable<AdState<T>>.asAdStateFlow(): Flow<AdState<T>> = asFlow()
