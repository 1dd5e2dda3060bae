package lock

import android.app.KeyguardManager
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import javax.inject.Singleton

/** Whether the device's lock screen is up. */
@Singleton
class ScreenLockMonitor @Inject constructor(@ApplicationContext context: Context) {
    private val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    fun isLocked(): StateFlow<Boolean> = MutableStateFlow(keyguardManager.isKeyguardLocked)
}
