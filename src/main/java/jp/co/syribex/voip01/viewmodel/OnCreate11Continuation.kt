/*
 * On an error reaching a result-flow collector, clears FreeCallViewModel's shared state; the
 * throwable and the collector are ignored.
 */
package jp.co.syribex.voip01.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import engine.CallEvent

internal class OnCreate11Continuation {

    suspend fun invoke(collector: FlowCollector<CallEvent.Result>, t: Throwable) {
        FreeCallViewModel.clearState()
    }

}
