package device

/** A screen to open from outside the app's screens (a notification action). */
sealed class AppActivityCommand {
    /** Opens the call screen for an incoming call; [duringPhoneCall]: the call was not answered, the screen tries. */
    class AnswerCommand(val duringPhoneCall: Boolean) : AppActivityCommand()
}
