package config

/** The parental-control settings: [locked] while parental control is on and locks the keypad. */
data class ConfigInfo(private val locked: Boolean) {
    fun isLocked() = locked
}
