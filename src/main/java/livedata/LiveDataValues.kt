package livedata

import androidx.lifecycle.LiveData

object LiveDataValues {
    /** The value of [liveData], which must have one. */
    fun <T> nonNull(liveData: LiveData<T>): T = liveData.value!!
}
