package user

/**
 * The user of this install; [number] is empty until the server has issued one.
 */
data class UserDomain(val number: String) {
    fun isEmpty() = number.isEmpty()

    /** Whether the keep-alive service stays resident (the setting "voipservice"). */
    var isPersistent = false

    /** Whether the user may use the app: the server has issued the number. */
    fun isActivated() = !isEmpty()
}
