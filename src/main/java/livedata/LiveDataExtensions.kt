package livedata

import androidx.lifecycle.LiveData

/** The read-only view of a (Mutable)LiveData. */
fun <T> LiveData<T>.asLiveData(): LiveData<T> = this

/** The same LiveData; the place where a test may map the value. */
fun <T> LiveData<T>.mapForTesting(): LiveData<T> = this
