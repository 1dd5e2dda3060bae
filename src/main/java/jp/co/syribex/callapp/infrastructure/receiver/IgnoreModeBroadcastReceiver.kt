/*
 * Handles two notification actions for ignore mode: opening settings and turning ignore mode off.
 * Settings open only when no call is current. Turning the mode off clears the user's flag and then
 * hides the do-not-disturb notification; on older Android it also collapses the system dialogs.
 */
package jp.co.syribex.callapp.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import call.Call
import call.CallManager
import dagger.hilt.android.AndroidEntryPoint
import device.AppActivityStarter
import disposable.DisposableBag
import javax.inject.Inject
import notification.NotificationManager
import user.UserDomainService

@AndroidEntryPoint(BroadcastReceiver::class)
class IgnoreModeBroadcastReceiver : Hilt_IgnoreModeBroadcastReceiver() {

    @Inject lateinit var callManager: CallManager<out Call>
    @Inject lateinit var userDomainServiceType: UserDomainService<*>
    @Inject lateinit var appActivityStarter: AppActivityStarter
    @Inject lateinit var notificationManager: NotificationManager

    private val disposables = DisposableBag()

    private val TAG = this::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class's onReceive injects the fields, so it has to come first.
        super.onReceive(context, intent)
        when (intent.action) {
            ACTION_OPEN_CONFIG -> {
                // A non-null current call means a call is in progress, so the settings screen is
                // not opened over it.
                if (callManager.currentCall().getValue() != null) {
                    return
                }
                appActivityStarter.startSettings()
            }
            ACTION_IGNORE_MODE_OFF -> {
                userDomainServiceType.setIgnoreMode(false)
                notificationManager.showDnd(false)
                // From Android 12, apps may no longer send ACTION_CLOSE_SYSTEM_DIALOGS, so it is
                // sent only on older versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                }
            }
        }
    }

    companion object {
        val ACTION_OPEN_CONFIG = "open_config"
        val ACTION_IGNORE_MODE_OFF = "ignore_mode_off"
    }
}
