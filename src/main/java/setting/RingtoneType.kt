package setting

/** The ringtone; [id] is the one the server keeps (ringtone), an entry of config_ringtone_values. */
enum class RingtoneType(val id: Int) {
    STANDARD(0),
    CALM(1),
    LIVELY(2);

    companion object {
        fun fromId(id: Int): RingtoneType = values().firstOrNull { it.id == id } ?: STANDARD
    }
}
