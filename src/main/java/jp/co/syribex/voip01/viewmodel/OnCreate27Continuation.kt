/*
 * On an error in a Unit flow, clears FreeCallViewModel's shared state and emits nothing.
 */
package jp.co.syribex.voip01.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class OnCreate27Continuation {

    suspend fun invoke(collector: FlowCollector<Unit>, t: Throwable) {
        FreeCallViewModel.clearState()
    }

}
