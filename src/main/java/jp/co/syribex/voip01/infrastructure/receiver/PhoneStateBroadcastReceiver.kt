/*
 * Listens for system phone-state changes and acts only when the phone goes off hook. Ringing and
 * idle states are only logged. When the app's own call is incoming, outgoing or in talk, it winds
 * that call down through freeCallModel and then announces the change on MessageBus.
 */
package jp.co.syribex.voip01.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.util.Log
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.infrastructure.message.AppEvent
import jp.co.syribex.voip01.infrastructure.message.MessageBus

/**
 * 電話の着信・通話開始・待機状態を受信する
 */
class PhoneStateBroadcastReceiver : BroadcastReceiver() {
    private val TAG = PhoneStateBroadcastReceiver::class.simpleName

    override fun onReceive(context: Context?, intent: Intent?) {
        // The platform signature allows nulls, so a null context or intent ends handling without
        // doing anything.
        if (intent == null || context == null)
            return

        if (intent.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
            // If the extra is missing this is null, none of the branches below match, and nothing
            // happens.
            val phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
            val app = context.applicationContext as VoIPApplication
            if (phoneState == TelephonyManager.EXTRA_STATE_RINGING) {
                Log.d(TAG, "onReceive:PHONE_STATE:EXTRA_STATE_RINGING")
            } else if (phoneState == TelephonyManager.EXTRA_STATE_OFFHOOK) {
                Log.d(TAG, "onReceive:PHONE_STATE:EXTRA_STATE_OFFHOOK")
                // 無線通信中か？
                if (app.freeCallModel.isReceiving || app.freeCallModel.isSending || app.freeCallModel.isTalking) {

                    app.freeCallModel.let {
                        it.callHandler.setCallState(1)
                        it.callHandler.setLineState(1)
                        it.stopRingtone()
                        // isReceiving is read before endTalk(), so the absence notification is
                        // decided from the state at the moment the phone went off hook.
                        if (it.isReceiving) {
                            it.displayAbsenceNotification()
                        }
                        it.endTalk()
                    }
                    // Sent only after the model calls above have run, so subscribers react to a
                    // call that has already been ended.
                    MessageBus.send(AppEvent.PhoneOffHookEvent())
                }
            } else if (phoneState == TelephonyManager.EXTRA_STATE_IDLE) {
                Log.d(TAG, "onReceive:PHONE_STATE:EXTRA_STATE_IDLE")
            }
        }
    }
}
