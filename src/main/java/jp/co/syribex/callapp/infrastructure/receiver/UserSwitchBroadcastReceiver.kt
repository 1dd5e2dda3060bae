package jp.co.syribex.callapp.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import ti.CallManager
import vi.Call

@AndroidEntryPoint(BroadcastReceiver::class)
class UserSwitchBroadcastReceiver(
    val callManager: CallManager<out Call>
) : Hilt_UserSwitchBroadcastReceiver() {
    private val TAG = this::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        // Every intent hangs up the current call, because the action is never checked.
        super.onReceive(context, intent)
        // Nothing happens when there is no call.
        val call = callManager.currentCall().getValue()
            ?: return
        call.hangUp()
    }
}
