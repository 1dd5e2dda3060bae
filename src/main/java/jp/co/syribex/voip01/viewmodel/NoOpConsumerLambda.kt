/*
 * Takes a state-change event and does nothing with it.
 */
package jp.co.syribex.voip01.viewmodel

import engine.CallEvent

internal object NoOpConsumerLambda : (CallEvent.StateChange) -> Unit {

    override fun invoke(event: CallEvent.StateChange) {
    }

}
