/*
 * Turns the session's speaker on, then posts DisposeCommand to the model's action state as its
 * last step.
 */
package jp.co.syribex.voip01.viewmodel

internal class EnableSpeakerAction(private val model: FreeCallViewModel) : () -> Unit {

    override fun invoke() {
        val session = model.session

        session.setSpeakerOn(true)

        model.actionState.value = FreeCallViewModel.Command.DisposeCommand
    }

}
