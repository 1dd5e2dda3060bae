package callsession

/** How well a call's connection carries it, from the engine's signal strength (0-3). */
enum class ConnectionQuality {
    Unknown,
    Poor,
    Good;

    companion object {
        fun of(signalStrength: Int?) = when {
            signalStrength == null -> Unknown
            signalStrength >= 2 -> Good
            else -> Poor
        }
    }
}
