package call

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.PublishProcessor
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

        fun call(): ActiveCall? = currentCall()
    }

    /** A call in progress. */
    interface ActiveCall {
        fun hangUp()
    }

    private val started = PublishProcessor.create<Any>()

    /** Hands [request] to the call model. */
    fun start(request: T) = started.onNext(request as Any)

    /** Each call handed to start(). */
    fun observeStates(): Flowable<Any> = started
    private val current = BehaviorSubject.create<callsession.ActiveCall<out Call>>()
    private val connections = Connections()

    /** The call in progress; it has no value while there is none. */
    fun currentCall(): BehaviorSubject<callsession.ActiveCall<out Call>> = current

    /** The app's open connections to the call server. */
    fun connections() = connections

    class Connections {
        private val open = mutableListOf<CallServerConnection>()

        fun stopAll() = open.clear()
    }
}
