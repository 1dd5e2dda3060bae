/*
 * Wraps a Boolean flow so that its collectors see only the false values; each collect call starts
 * the upstream again through a new FilterCollector.
 */
package jp.co.syribex.voip01.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilterFlow(

    private val upstream: Flow<Boolean>

) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {

        upstream.collect(
            FilterCollector(collector)
        )

    }

    // Passes only false values downstream.
    private class FilterCollector(

        private val downstream: FlowCollector<Boolean>

    ) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            // A true value is dropped without reaching downstream, so an upstream of only true
            // values completes having emitted nothing.
            if (!value) {
                downstream.emit(value)
            }
        }

    }

}
