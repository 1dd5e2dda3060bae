/*
 * Controls speakerphone and audio mode through AudioManager and plays a ringback tone from a raw
 * WAV resource with a static AudioTrack. playRingbacktone first stops any current tone, reads the
 * whole resource into memory, skips a fixed 44-byte header and plays the rest as 44100 Hz mono
 * 16-bit PCM on the voice-call stream, looping for the given count. stopRingbacktone mutes the
 * track and sleeps for 500 ms before stopping and releasing it, so it blocks its caller.
 */
package jp.co.syribex.voipcall.core

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaPlayer

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.IOException

class VoIPSoundManager(private val context: Context) {
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var audioMode: Int = 0
    private var mpRingTone: MediaPlayer? = null
    private val TAG = VoIPSoundManager::class.java.simpleName
    private var toneId: Int? = null
    private var audioTrack: AudioTrack? = null


    fun enableSpeakerPhone(enabled: Boolean) {
        audioManager.isSpeakerphoneOn = enabled
    }

    fun isSpeakerPhoneOn(): Boolean {
        return audioManager.isSpeakerphoneOn
    }

    @Throws(InterruptedException::class)
    fun playRingbacktone(toneId: Int, loop: Int) {
        stopRingbacktone()
        this.toneId = toneId

        try {
            val inputStream = context.resources.openRawResource(toneId)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            // Example: an 88,244-byte resource leaves 88,200 data bytes, which is 44,100 frames,
            // one second at 44100 Hz.
            val audioDataLength = size - WAV_FILE_HEADER_LENGTH
            audioTrack = AudioTrack(AudioManager.STREAM_VOICE_CALL, WAV_FILE_SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, audioDataLength, AudioTrack.MODE_STATIC)

            audioTrack?.write(buffer, WAV_FILE_HEADER_LENGTH, audioDataLength)
            // Loop points are in frames; mono 16-bit uses 2 bytes per frame, so 88,200 bytes gives
            // end frame 44,100.
            audioTrack?.setLoopPoints(0, audioDataLength / 2, loop) // 16bitだから/2
            audioTrack?.setVolume(1.0f)

            // A track that failed to initialize is released and never played.
            if (audioTrack?.state == AudioTrack.STATE_UNINITIALIZED) {
                audioTrack?.release()
                audioTrack = null
                return
            }
            audioTrack?.play()
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun setAudioMode(audioMode: Int) {
        this.audioMode = audioMode
        audioManager.mode = audioMode
    }

    @Throws(InterruptedException::class)
    fun stopRingbacktone() {
        // It returns early when there is no track, the track never initialized or it is already
        // stopped.
        if (audioTrack == null) {
            return
        }
        if (audioTrack?.state == AudioTrack.STATE_UNINITIALIZED) {
            return
        }

        if (audioTrack?.playState == AudioTrack.PLAYSTATE_STOPPED) {
            return
        }

        // Volume is zeroed before the 500 ms sleep; the sleep is the source of the declared
        // InterruptedException.
        audioTrack?.setVolume(0f)

        try {
            Thread.sleep(500)
            audioTrack?.stop()
            audioTrack?.release()
        } catch (e: IllegalStateException) {
            "stopSound Failed:toneId=${toneId!!}"
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun toggleSpeakerPhone() : Boolean {
        // The returned value is read back from AudioManager, not the value that was requested.
        enableSpeakerPhone(!audioManager.isSpeakerphoneOn)
        return audioManager.isSpeakerphoneOn
    }

    companion object {
        /**
         * Fixed format used for every tone resource, whatever the file's own header says.
         */
        private val WAV_FILE_SAMPLE_RATE = 44100
        private val WAV_FILE_HEADER_LENGTH = 44
    }
}
