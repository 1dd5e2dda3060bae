/*
 * Takes a trigger, a state-change event and a flag, and does nothing.
 */
package jp.co.syribex.voip01.viewmodel

import engine.CallEvent

internal class OnCreate25Continuation {

    suspend fun invoke(trigger: Unit, event: CallEvent.StateChange, value: Boolean) {
    }

}
