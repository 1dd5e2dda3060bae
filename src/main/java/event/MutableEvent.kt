package event

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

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
    private var pending = false
    private var version = 0

    override fun setValue(value: T?) {
        pending = true
        version++
        super.setValue(value)
    }

    /**
     * Hands each value on once: an observer that starts later (a view created again) does not get
     * the event that an earlier one handled.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        var seen = if (pending) version - 1 else version
        super.observe(owner) {
            if (seen != version) {
                seen = version
                pending = false
                observer.onChanged(it)
            }
        }
    }
}
