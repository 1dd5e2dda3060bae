package setting

/** The call sound quality; [id] is that of BitrateMode as the server keeps it (bitratemode). */
enum class CallQuality(val id: Int) {
    STANDARD(0),
    MIN(1),
    MAX(2),
    AUTO(3);

    companion object {
        fun fromId(id: Int): CallQuality = values().firstOrNull { it.id == id } ?: STANDARD
    }
}
