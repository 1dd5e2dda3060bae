/*
 * Turns the session's speaker off, then posts DisposeCommand to the model's action state as its
 * last step.
 */
package jp.co.syribex.voip01.viewmodel

internal class DisableSpeakerAction(private val model: FreeCallViewModel) : () -> Unit {

    override fun invoke() {
        val session = model.session

        session.setSpeakerOn(false)

        model.actionState.value = FreeCallViewModel.Command.DisposeCommand
    }

}
