package engine

import callsession.CallState

/** What happens in a call: its state changes, and the events the engine passes on (onCallEvent). */
sealed class CallEvent {
    class StateChange(val state: CallState) : CallEvent()
    class Args(val id: Int, val data: ByteArray) : CallEvent()
}
