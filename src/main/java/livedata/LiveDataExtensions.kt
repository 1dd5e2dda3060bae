package livedata

import androidx.lifecycle.LiveData

/** The read-only view of a (Mutable)LiveData. */
fun <T> LiveData<T>.asLiveData(): LiveData<T> = this

/** The read-only view of a (Mutable)LiveData. */
fun <T> LiveData<T>.toLiveData(): LiveData<T> = this

/** The value, which must be set. */
fun <T> LiveData<T>.requireValue(): T = checkNotNull(value) { "LiveData has no value" }
