package device

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Starts the app's standing service (VoIPService), which keeps the app reachable for calls. */
class AppServiceStarter @Inject constructor(@ApplicationContext private val context: Context) {
    fun start(isForeground: Boolean = false) {
        val intent = Intent().setClassName(context, VOIP_SERVICE)
        if (isForeground) ContextCompat.startForegroundService(context, intent) else context.startService(intent)
    }

    private companion object {
        const val VOIP_SERVICE = "jp.co.syribex.callapp.infrastructure.service.VoIPService"
    }
}
