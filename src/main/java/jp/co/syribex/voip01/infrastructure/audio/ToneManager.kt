/*
 * Plays short DTMF key tones for dial-pad presses through one ToneGenerator built once at
 * construction. The init block tries the DTMF, then notification, then system stream, and keeps
 * the first generator that can be created. playKeyTouchTones then plays a tone only when a
 * generator exists and the phone's ringer mode is normal.
 */
package jp.co.syribex.voip01.infrastructure.audio

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import com.google.firebase.crash.FirebaseCrash
import jp.co.syribex.voip01.VoIPApplication

class ToneManager(private val voipApp: VoIPApplication) {
    private val tag = ToneManager::class.simpleName

    /**
     * Tone volume as a percentage (0 to 100) of the chosen stream's maximum.
     */
    private val toneRelativeVolume = 80
    private val initStreamTypes = intArrayOf(AudioManager.STREAM_DTMF, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_SYSTEM)
    /**
     * Indexed by soundNo: 0 to 9 are the digits, 10 is star and 11 is pound; any other index
     * throws.
     */
    private val toneTypes = intArrayOf(ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P)

    private val audioManager = voipApp.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var toneGenerator: ToneGenerator? = null

    init {
        var lastException: RuntimeException? = null
        // Try each stream type in turn until a ToneGenerator can be created
        for (streamType in initStreamTypes) {
            try {
                toneGenerator = ToneGenerator(streamType, toneRelativeVolume)
            } catch (e: RuntimeException) {
                lastException = e
            }
            // Stopping at the first success keeps the earliest stream type in the list that works.
            if (toneGenerator != null) break
        }
        if (toneGenerator == null) {
            // Reached only when all three stream types failed, so the report carries the exception
            // from the last attempt.
            FirebaseCrash.report(lastException)
        }
    }

    fun playKeyTouchTones(soundNo: Int, isEnable: Boolean) {
        if (toneGenerator != null && isEnable) {
            // Silent and vibrate ringer modes suppress the tone.
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                // Each tone lasts 100 ms; for example, soundNo 10 plays the star tone.
                toneGenerator!!.startTone(toneTypes[soundNo], 100)
            }
        }
    }
}
