package call

import callsession.ActiveCall
import io.reactivex.rxjava3.subjects.BehaviorSubject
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

    private val current = BehaviorSubject.create<ActiveCall<out Call>>()
    private val connections = Connections()

    /** The call in progress; it has no value while there is none. */
    fun currentCall(): BehaviorSubject<ActiveCall<out Call>> = current

    /** The app's open connections to the call server. */
    fun connections() = connections

    class Connections {
        private val open = mutableListOf<CallServerConnection>()

        fun stopAll() = open.clear()
    }
}
