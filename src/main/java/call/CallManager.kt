package call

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

    /** The call requests handed in, oldest first; the call engine takes them from here. */
    val requests = mutableListOf<T>()

    fun add(request: T) {
        requests += request
    }

    /** The calls in progress. */
    fun state() = State()

    class State {
        /** The call in progress; there is none until the call engine runs one. */
        fun currentCall(): ActiveCall? = null
    }

    /** A call in progress. */
    interface ActiveCall {
        fun hangUp()
    }
}
