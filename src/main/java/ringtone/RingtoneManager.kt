package ringtone

import android.media.Ringtone
import javax.inject.Inject
import javax.inject.Singleton

/** The ringtone of incoming calls. */
@Singleton
class RingtoneManager @Inject constructor() {
    private var ringtone: Ringtone? = null

    /** The user changed the ring volume (a volume key) while it rings: the ringtone stops. */
    fun onRingVolumeChanged() {
        ringtone?.stop()
        ringtone = null
    }
}
