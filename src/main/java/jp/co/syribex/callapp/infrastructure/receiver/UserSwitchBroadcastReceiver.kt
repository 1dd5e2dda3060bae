/*
 * Hangs up the current call whenever this receiver gets a broadcast, returning if no call exists.
 * The action is not checked, so every broadcast it is registered for ends the call.
 */
package jp.co.syribex.callapp.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import call.Call
import call.CallManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BroadcastReceiver::class)
class UserSwitchBroadcastReceiver : Hilt_UserSwitchBroadcastReceiver() {
    @Inject lateinit var callManager: CallManager<out Call>
    private val TAG = this::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val call = callManager.currentCall().getValue()
            ?: return
        call.hangUp()
    }
}
