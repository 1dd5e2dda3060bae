/*
 * Zero-argument action that calls refresh on the view model it was built with.
 */
package jp.co.syribex.voip01.viewmodel

internal class RetryAction(private val model: FreeCallViewModel) : () -> Unit {

    override fun invoke() {
        model.refresh()
    }

}
