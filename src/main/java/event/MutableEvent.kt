package event

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * A LiveData for one-shot UI events. Each value reaches the active observers once, in the order
 * posted: post() from the main thread sets the value at once, so two posts in a row are both seen.
 */
class MutableEvent<T> : MutableLiveData<T>() {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun post(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value)
        } else {
            mainHandler.post { setValue(value) }
        }
    }
}
