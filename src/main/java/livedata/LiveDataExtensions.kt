package livedata

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/** The read-only view of a (Mutable)LiveData. */
fun <T> LiveData<T>.asLiveData(): LiveData<T> = this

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

fun <T> LiveData<T>.requireValue(): T = checkNotNull(value) { "LiveData has no value" }
