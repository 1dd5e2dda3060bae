/*
 * Restarts the app's service after a boot broadcast, but only for a user who has a number and is
 * activated; if the number is empty or the user is not activated, nothing is started.
 */
package jp.co.syribex.callapp.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import device.AppServiceStarter
import javax.inject.Inject
import user.UserDomainService

@AndroidEntryPoint(BroadcastReceiver::class)
class BootBroadcastReceiver : Hilt_BootBroadcastReceiver() {
    @Inject lateinit var userDomainService: UserDomainService<*>
    @Inject lateinit var appServiceStarter: AppServiceStarter

    private val TAG = this::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class's onReceive injects the fields, so it must run before either field
        // is read.
        super.onReceive(context, intent)
        val userDomain = userDomainService.currentUser()
        if (userDomain.number.isEmpty()) {
            return
        }
        when (userDomain.isActivated()) {
            true -> {
                appServiceStarter.start()
            }
            false -> {}
        }
    }
}
