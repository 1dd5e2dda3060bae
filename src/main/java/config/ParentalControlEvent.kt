package config

/** A change of the parental control state; Updated(refreshRequired) asks the settings tab to be shown anew. */
sealed class ParentalControlEvent {
    object Initial : ParentalControlEvent()
    data class Updated(val refreshRequired: Boolean) : ParentalControlEvent()
}
