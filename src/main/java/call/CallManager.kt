package call

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.PublishProcessor
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Owns the call sessions of the app; [T] is the request type of its calls.
 */
@Singleton
class CallManager<T> @Inject constructor() {
    val session = Session()

    /**
     * The app's standing session for calls. reset() drops it, so the next start() begins afresh.
     */
    class Session {
        var isStarted = false
            private set

        fun start() {
            isStarted = true
        }

        fun reset() {
            isStarted = false
        }
    }

    private val started = PublishProcessor.create<Any>()

    /** Hands [request] to the call model. Placing the call (engine, sessions) is not built here yet. */
    fun start(request: T) = started.onNext(request as Any)

    /** Each call handed to start(). */
    fun observeStates(): Flowable<Any> = started

    /** The call in progress: none, while the call model is not built. */
    fun state() = State

    object State {
        fun call(): Any? = null
    }
}
