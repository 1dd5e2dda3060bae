package device

import android.content.Context
import android.media.AudioManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The device's side of calling. */
@Singleton
class DeviceManager @Inject constructor(@ApplicationContext private val context: Context) {
    /** Whether a call (of this app or another) holds the audio. */
    fun isActive(): Boolean = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode != AudioManager.MODE_NORMAL
}
