package callstatus

/** The signal indicator: HIGH from strength 2 (of 0-3). */
enum class SignalLevel {
    HIGH,
    LOW;

    companion object {
        fun fromInt(value: Int) = if (value >= 2) HIGH else LOW
    }
}
