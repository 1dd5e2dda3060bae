/*
 * Starts VoIPService from the application context, in the foreground when asked.
 */
package device

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.callapp.infrastructure.service.VoIPService
import javax.inject.Inject

/** Starts the app's keep-alive service (VoIPService). */
class AppServiceStarter @Inject constructor(@ApplicationContext private val context: Context) {
    fun start(isForeground: Boolean = false) {
        val intent = Intent(context, VoIPService::class.java)
        // startForegroundService lets a background app start it, and the service must then go to
        // the foreground soon.
        if (isForeground) ContextCompat.startForegroundService(context, intent) else context.startService(intent)
    }
}
