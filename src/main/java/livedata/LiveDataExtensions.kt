package livedata

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.MutableLiveData
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/** The read-only view of a (Mutable)LiveData. */
fun <T> LiveData<T>.asLiveData(): LiveData<T> = this

/** The read-only view of a (Mutable)LiveData. */
fun <T> LiveData<T>.toLiveData(): LiveData<T> = this

/** The value, which must be set. */
fun <T> LiveData<T>.requireValue(): T = checkNotNull(value) { "LiveData has no value" }
/** The LiveData of [mapper] applied to each value. */
fun <T, R> LiveData<T>.combine(mapper: (T) -> R): LiveData<R> = map(mapper)
/** The same LiveData; the place where a test may map the value. */
fun <T> LiveData<T>.mapForTesting(): LiveData<T> = this
/** The stream's latest item, followed while the LiveData is observed. */
fun <T : Any> Flowable<T>.toLiveData(): LiveData<T> = object : MutableLiveData<T>() {
    private var subscription: Disposable? = null

    override fun onActive() {
        subscription = subscribe { if (Looper.myLooper() == Looper.getMainLooper()) value = it else postValue(it) }
    }

    override fun onInactive() {
        subscription?.dispose()
    }
}
