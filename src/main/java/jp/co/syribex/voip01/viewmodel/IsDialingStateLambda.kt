/*
 * Predicate that returns true only when a state-change event carries a Dialing call state.
 */
package jp.co.syribex.voip01.viewmodel

import callsession.CallState
import engine.CallEvent

internal object IsDialingStateLambda : (CallEvent.StateChange) -> Boolean {

    override fun invoke(event: CallEvent.StateChange): Boolean {
        return (event.state is CallState.Dialing)
    }

}
