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
}
