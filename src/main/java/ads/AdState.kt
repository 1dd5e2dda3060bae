package ads

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.Flow

/**
 * Where an interstitial ad stands: being loaded, loaded (with [ad]) or failed.
 */
sealed class AdState<out T> {
    object Loading : AdState<Nothing>()
    class Loaded<T>(val ad: T) : AdState<T>()
    class Failed(val error: Throwable) : AdState<Nothing>()
}

fun <T> LiveData<AdState<T>>.asAdStateFlow(): Flow<AdState<T>> = asFlow()
