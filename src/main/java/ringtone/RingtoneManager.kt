package ringtone

import android.content.Context
import android.media.MediaPlayer
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import device.DeviceManager
import jp.co.syribex.skyphone.R
import user.UserDomainService

/**
 * Plays the app's ringtones: the raw resources of ringtone_medias, in the order of the ringtone ids
 * in config_ringtone_values.
 */
class RingtoneManager @Inject constructor(
    @ApplicationContext private val context: Context,
    deviceManager: DeviceManager,
    userDomainService: UserDomainService<*>
) {
    private var player: MediaPlayer? = null

    fun resourceIdOf(ringtoneId: Int): Int {
        val values = context.resources.getStringArray(R.array.config_ringtone_values)
        val medias = context.resources.obtainTypedArray(R.array.ringtone_medias)
        val resId = medias.getResourceId(values.indexOf(ringtoneId.toString()).coerceAtLeast(0), 0)
        medias.recycle()
        return resId
    }

    /** Plays [resId] over and over until stop(). */
    fun play(resId: Int) {
        stop()
        player = MediaPlayer.create(context, resId)?.apply {
            isLooping = true
            start()
        }
    }

    fun stop() {
        player?.release()
        player = null
    }

    /** The user changed the ring volume (a volume key) while it rings: the ringtone stops. */
    fun onRingVolumeChanged() = stop()
}
