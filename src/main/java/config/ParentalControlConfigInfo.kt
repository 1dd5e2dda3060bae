package config

/** The parental control settings; [state] 0 is off. */
data class ParentalControlConfigInfo(val state: Int) {
    fun isEnabled() = state != 0
}
