package ringtone

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import device.DeviceManager
import jp.co.syribex.skyphone.R
import user.UserDomainService

/**
 * Plays the app's ringtones: the raw resources of ringtone_medias, in the order of the ringtone ids
 * in config_ringtone_values.
 */
@Singleton
class RingtoneManager @Inject constructor(
    @ApplicationContext private val context: Context,
    deviceManager: DeviceManager,
    userDomainService: UserDomainService<*>
) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val attributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()
    private val focusRequest = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(attributes).build()
    } else null
    private var player: MediaPlayer? = null

    fun resourceIdOf(ringtoneId: Int): Int {
        val values = context.resources.getStringArray(R.array.config_ringtone_values)
        val medias = context.resources.obtainTypedArray(R.array.ringtone_medias)
        val resId = medias.getResourceId(values.indexOf(ringtoneId.toString()).coerceAtLeast(0), 0)
        medias.recycle()
        return resId
    }

    /** Plays [resId] over and over until stop(), as a ringtone that holds the audio focus. */
    fun play(resId: Int) {
        stop()
        focusRequest?.let { audioManager.requestAudioFocus(it) }
        player = MediaPlayer.create(context, resId, attributes, audioManager.generateAudioSessionId())?.apply {
            isLooping = true
            start()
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

    /** The user changed the ring volume (a volume key) while it rings: the ringtone stops. */
    fun onRingVolumeChanged() = stop()
}
