package screen

import android.content.Context
import android.os.PowerManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Turns the screen off while the phone is held to the ear during a call (proximity wake lock). */
@Singleton
class ScreenManager @Inject constructor(@ApplicationContext context: Context) {
    private val wakeLock = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
        .newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "skyphone:proximity")

    fun acquire() {
        if (!wakeLock.isHeld) wakeLock.acquire()
    }

    fun release() {
        if (wakeLock.isHeld) wakeLock.release()
    }
}
