/*
 * Calls updateCallState with the model and the enabled flag fixed at construction.
 */
package jp.co.syribex.voip01.viewmodel

internal class UpdateCallStateAction(private val model: FreeCallViewModel, private val enabled: Boolean) : () -> Unit {

    override fun invoke() {
        updateCallState(model, enabled)
    }

}
