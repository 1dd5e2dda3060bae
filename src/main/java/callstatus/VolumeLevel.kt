package callstatus

/** The far party's volume indicator: HIGH from level 2 (of 0-3). */
enum class VolumeLevel {
    HIGH,
    LOW;

    companion object {
        fun fromInt(value: Int) = if (value >= 2) HIGH else LOW
    }
}
