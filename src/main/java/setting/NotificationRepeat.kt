package setting

/** How often a missed call is notified again; [id] is the number of repeats. */
enum class NotificationRepeat(val id: Int) {
    NONE(0),
    ONCE(1),
    THREE_TIMES(3),
    FIVE_TIMES(5);

    companion object {
        fun fromId(id: Int): NotificationRepeat = values().firstOrNull { it.id == id } ?: NONE
    }
}
