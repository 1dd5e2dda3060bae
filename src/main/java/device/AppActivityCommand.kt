package device

/** What a screen that the app opens from the background does when it opens. */
sealed class AppActivityCommand {
    /** Shows the incoming call; [duringPhoneCall]: the phone itself is in a call. */
    data class AnswerCommand(val duringPhoneCall: Boolean) : AppActivityCommand()
}
