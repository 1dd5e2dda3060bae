package call

/** The call as the call-control view shows it: Connected carries the talk start (elapsedRealtime). */
sealed class CallStatus {
    object Initial : CallStatus()
    object Connecting : CallStatus()
    class Connected(val value: Long) : CallStatus()
    class Ended(val value: Result<Any>) : CallStatus()
}
