package parentalcontrol

/**
 * Whether a parental control password guards the settings tab (Set) and, if so, whether it has
 * been given for this visit of the tab ([locked] true: the tab is open; the main screen shows the
 * lock while it is false and calls releaseLock() when the user leaves the tab).
 */
sealed class ConfigState {
    object NotSet : ConfigState()
    data class Set(val locked: Boolean) : ConfigState()
}
