/*
 * Holds audio focus for voice-call audio on behalf of the application, tracking the one listener
 * currently registered so that requestAudioFocusGain and abandonAudioFocus can be called in any
 * order.
 */
package jp.co.syribex.voip01.infrastructure.audio

import android.content.Context
import android.media.AudioManager
import android.util.Log
import jp.co.syribex.voip01.VoIPApplication

class AudioFocusManager(private val voipApp: VoIPApplication) {
    private val tag = AudioFocusManager::class.simpleName

    private val audioManager = voipApp.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var focusListener: AudioFocusListener? = null

    fun requestAudioFocusGain() {
        Log.v(tag, "requestAudioFocusGain")
        // Releasing any held focus first means a repeated request replaces the old listener
        // instead of leaving it registered.
        abandonAudioFocus()
        focusListener = AudioFocusListener(voipApp, audioManager)
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN)
    }

    fun abandonAudioFocus() {
        if (focusListener != null) {
            Log.v(tag, "abandonAudioFocus")
            audioManager.abandonAudioFocus(focusListener)
            // Clearing the reference makes later abandon calls do nothing until focus is requested
            // again.
            focusListener = null
        }
    }
}
