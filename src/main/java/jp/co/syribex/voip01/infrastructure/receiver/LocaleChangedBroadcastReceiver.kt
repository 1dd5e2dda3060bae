/*
 * Broadcast receiver that asks the injected PointRefundManager to refund whenever an intent with a
 * non-null action arrives.
 */
package jp.co.syribex.voip01.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import javax.inject.Inject
import refund.PointRefundManager

class LocaleChangedBroadcastReceiver @Inject constructor(private val pointRefundManager: PointRefundManager) : BroadcastReceiver() {

    companion object {
        private val TAG = LocaleChangedBroadcastReceiver::class.java.simpleName
    }
    override fun onReceive(context: Context, intent: Intent) {
        // The action's value is never compared, so any action set on a delivered broadcast
        // triggers the refund.
        if (intent.action == null) {
            return
        }

        pointRefundManager.refund()
    }
}
