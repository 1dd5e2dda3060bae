package device

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.callapp.infrastructure.service.VoIPService
import javax.inject.Inject

/** Starts the app's keep-alive service. */
class AppServiceStarter @Inject constructor(@ApplicationContext private val context: Context) {
    fun start() {
        context.startService(Intent(context, VoIPService::class.java))
    }
}
