package config

/**
 * The parental control settings: the cut-off (parental control on, with a password), the locks it
 * applies (outgoing: keypad, incoming: contacts, international: point-call user, premium: point-call
 * master) and the recovery mail.
 */
data class ConfigInfo(
    val cutOff: Boolean = false,
    val outgoingRestrict: Boolean = false,
    val incomingRestrict: Boolean = false,
    val internationalRestrict: Boolean = false,
    val premiumRestrict: Boolean = false,
    private val password: String = "",
    private val recoveryMail: String = ""
) {
    /** The keypad is locked. */
    @get:JvmName("getIsLocked")
    val isLocked: Boolean get() = cutOff && outgoingRestrict

    fun isLocked(): Boolean = isLocked

    /** The contacts are locked. */
    fun isRestricted(): Boolean = cutOff && incomingRestrict

    fun password(): String = password

    fun recoveryMail(): String = recoveryMail

    /** Parental control is on. */
    fun isEnabled(): Boolean = cutOff
}
