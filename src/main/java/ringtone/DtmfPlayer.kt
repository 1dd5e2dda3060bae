package ringtone

import android.app.Application
import android.media.AudioManager
import android.media.ToneGenerator

/** Plays the keypad's key tones. */
class DtmfPlayer(application: Application) {
    private val toneGenerator = ToneGenerator(AudioManager.STREAM_DTMF, VOLUME)

    /** Plays [key]'s tone when key tones are [enabled]. */
    fun play(key: DialKey, enabled: Boolean) {
        if (enabled) toneGenerator.startTone(key.tone, DURATION_MS)
    }

    fun release() = toneGenerator.release()

    private companion object {
        const val VOLUME = 80
        const val DURATION_MS = 150
    }
}
