/*
 * Takes a call event item and discards it, because invoke forwards to accept, whose body is empty.
 */
package jp.co.syribex.voip01.viewmodel

import engine.CallEvent

internal object IgnoreItemLambda : (CallEvent.Item) -> Unit {

    override fun invoke(item: CallEvent.Item) = accept(item)

    private fun accept(event: CallEvent.Item) {
    }

}
