package callsession

import io.reactivex.rxjava3.core.Observable

/** The events of a call's state stream (ActiveCall.stateEvents) that the call service acts on. */
object CallStreams {
    fun connectedEvents(events: Observable<CallState>): Observable<CallState> = events.filter { it is CallState.Talking }

    fun disconnectedEvents(events: Observable<CallState>): Observable<CallState.Disconnected> = events.ofType(CallState.Disconnected::class.java)

    fun finishedEvents(events: Observable<CallState>): Observable<CallState> = events.filter { it is CallState.Finished }
}
