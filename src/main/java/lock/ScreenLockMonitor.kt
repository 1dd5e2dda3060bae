/*
 * Keeps a StateFlow of whether the keyguard is locked. It starts from the current state, and a
 * receiver registered on the application context reads KeyguardManager again on each screen off,
 * screen on and user present broadcast. Collectors see only changes, because a StateFlow skips a
 * value equal to the current one.
 */
package lock

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the device's lock screen is up; read again each time the screen goes off or on or is
 * unlocked.
 */
@Singleton
class ScreenLockMonitor @Inject constructor(@ApplicationContext context: Context) {
    private val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    private val locked = MutableStateFlow(keyguardManager.isKeyguardLocked)

    init {
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF).apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        // The receiver is registered once, in the singleton's constructor. Screen on and off
        // broadcasts reach only receivers registered at runtime, as this one is.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                locked.value = keyguardManager.isKeyguardLocked
            }
        }, filter)
    }

    /**
     * The flow is exposed as a read-only StateFlow, so only the receiver writes to it.
     */
    fun isLocked(): StateFlow<Boolean> = locked
}
