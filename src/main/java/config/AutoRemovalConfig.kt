package config

/** Whether the messages of the conversations are removed after a period. */
data class AutoRemovalConfig(val isEnabled: Boolean)
