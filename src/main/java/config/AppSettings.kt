package config

/** The app's settings as the push messages read them: [suppressed] while ignore mode is on. */
class AppSettings(private val suppressed: Boolean) {
    fun isSuppressed() = suppressed
}
