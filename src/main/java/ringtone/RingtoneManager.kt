package ringtone

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.skyphone.R
import javax.inject.Inject
import javax.inject.Singleton

/** Plays a ringtone (an incoming call, a preview in the settings) in a loop until stopped. */
@Singleton
class RingtoneManager @Inject constructor(@ApplicationContext private val context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val attributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()
    private val focusRequest = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(attributes).build()
    } else null
    private var player: MediaPlayer? = null

    /** The raw resource of the ringtone setting [ringtoneId]; an unknown one gives the first. */
    fun resourceIdOf(ringtoneId: Int) = RINGTONES.getOrElse(ringtoneId) { RINGTONES.first() }

    fun play(resId: Int) {
        stop()
        focusRequest?.let { audioManager.requestAudioFocus(it) }
        try {
            player = MediaPlayer().apply {
                setAudioAttributes(attributes)
                setDataSource(context, Uri.parse("android.resource://${context.packageName}/$resId"))
                isLooping = true
                prepare()
                start()
            }
        } catch (e: Exception) {
            Log.w(TAG, "ringtone $resId does not play", e)
        }
    }

    fun stop() {
        player?.release()
        player = null
        focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
    }

    /** Mutes the ringtone that is playing; it stays muted until stopped. */
    fun silence() {
        player?.setVolume(0f, 0f)
    }

    /** With the ring volume turned down to 0 the ringtone goes quiet. */
    fun onRingVolumeChanged() {
        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) silence()
    }

    private companion object {
        val TAG: String = RingtoneManager::class.java.simpleName
        val RINGTONES = listOf(R.raw.ringtone)
    }
}
