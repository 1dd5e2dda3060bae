package callsession

import io.reactivex.Flowable
import jp.co.syribex.voipcall.core.CallDisconnectCause
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow

/**
 * Where a call is: Idle until it starts, then Dialing (outgoing, asking the server) or Ringing
 * (incoming), Alerting (the far party's phone rings), Calling (answered, connecting), Talking, and at
 * the end Disconnected with its cause, then Finished once the server has the call's end.
 */
sealed class CallState {
    object Idle : CallState()
    object Dialing : CallState()
    object Ringing : CallState()
    object Alerting : CallState()
    object Calling : CallState()
    object Talking : CallState()
    object OnHold : CallState()
    object Muted : CallState()
    object Reconnecting : CallState()
    object Disconnecting : CallState()
    class Disconnected(private val cause: CallDisconnectCause) : CallState() {
        fun cause() = cause
    }
    object Finished : CallState()
}

fun Flowable<CallState>.connecting(): Flowable<CallState> = filter { it is CallState.Dialing || it is CallState.Calling }

fun Flowable<CallState>.waiting(): Flowable<CallState> = filter { it is CallState.Ringing || it is CallState.Alerting }

fun Flowable<CallState>.finishing(): Flowable<CallState> = filter { it is CallState.Disconnecting }

fun Flowable<CallState>.updates(): Flowable<CallState> = distinctUntilChanged()

fun Flowable<CallState>.disconnected(): Flowable<CallState.Disconnected> = ofType(CallState.Disconnected::class.java)

fun Flowable<CallState>.ended(): Flow<CallState.Disconnected> = disconnected().asFlow()

fun Flowable<FailureState>.disconnectedByFailure(): Flowable<CallState.Disconnected> = map { CallState.Disconnected(it.cause) }
