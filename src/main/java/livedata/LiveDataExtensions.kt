package livedata

import androidx.lifecycle.LiveData

/** The read-only view of a (Mutable)LiveData. */
fun <T> LiveData<T>.asLiveData(): LiveData<T> = this
