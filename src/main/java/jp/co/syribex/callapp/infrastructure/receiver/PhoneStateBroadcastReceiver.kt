/*
 * Publishes Unit on DeviceManager's off-hook subject whenever the telephony state changes to
 * off-hook; ringing and idle states are received but do nothing.
 */
package jp.co.syribex.callapp.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import dagger.hilt.android.AndroidEntryPoint
import device.DeviceManager
import javax.inject.Inject

@AndroidEntryPoint(BroadcastReceiver::class)
class PhoneStateBroadcastReceiver : Hilt_PhoneStateBroadcastReceiver() {

    @Inject lateinit var deviceManager: DeviceManager

    private val TAG = this::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // This string is the value of TelephonyManager.ACTION_PHONE_STATE_CHANGED, and any other
        // action returns early.
        if (intent.action != "android.intent.action.PHONE_STATE") {
            return
        }
        // A missing state extra gives null, which matches no branch.
        when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
            TelephonyManager.EXTRA_STATE_RINGING -> {}
            TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                deviceManager.phoneOffHookSubject().onNext(Unit)
            }
            TelephonyManager.EXTRA_STATE_IDLE -> {}
        }
    }
}
