package jp.co.syribex.voip01.viewmodel

import vi.CallEvent
import yi.CallState

internal object IsDialingStateLambda : (CallEvent.StateChange) -> Boolean {

    override fun invoke(event: CallEvent.StateChange): Boolean {
        // This is a type check, so subclasses of CallState.Dialing also count.
        return (event.state is CallState.Dialing)
    }

}
