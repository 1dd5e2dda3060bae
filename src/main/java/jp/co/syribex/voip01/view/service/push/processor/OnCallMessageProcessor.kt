/*
 * Handles an incoming-call push by recording it, handing the caller's connection details to the
 * call manager and, if config allows, starting the app's service. When an active network reports
 * not connected, it logs an analytics event with the data-saver state. If data saver then
 * restricts background data, it starts DataSaverIncomingService with the contact fields so the
 * incoming call is still shown. Every step is skipped when configManager.isEnabled() is false.
 */
package jp.co.syribex.voip01.view.service.push.processor

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.syribex.voip01.view.service.DataSaverIncomingService
import jp.co.syribex.voip01.view.service.push.PushMessageData
import dagger.hilt.android.qualifiers.ApplicationContext
import util.InputDecoder
import valueobject.CallIdentifier
import device.AppServiceStarter
import call.CallManager
import request.ContactRequest
import pushmessage.PushMessageManager
import config.ConfigManager
import javax.inject.Inject

class OnCallMessageProcessor @Inject constructor(
    @ApplicationContext private val context: Context,
    private val configManager: ConfigManager,
    private val callDomainService: CallManager<ContactRequest>,
    private val pushMessageManager: PushMessageManager,
    private val callManager: CallManager<ContactRequest>,
    private val appServiceStarter: AppServiceStarter
) : MessageProcessor {

    override fun process(pushMessageData: PushMessageData) {
        if (!configManager.isEnabled()) return

        val data = pushMessageData.data
        // The cast throws if "callid" is absent or not a String, so a malformed push stops before
        // anything is recorded.
        val callIdValue = data[EXTRA_CALLID] as String
        val callId = CallIdentifier(callIdValue)
        val decodedMessageId = InputDecoder.decode(pushMessageData.messageId)
        // Recording comes before the call fields are read, so the push is logged even if a later
        // cast or the port parse throws.
        pushMessageManager.record(
            callId,
            decodedMessageId,
            pushMessageData.pushId,
            pushMessageData.arrivedAt
        )

        // call from push
        val mynumber = data[EXTRA_MYNUMBER] as String
        // Like the call id, each of these keys must be present as a String or the cast throws.
        val dataIpAddress = data[EXTRA_CALLIPADDRESS] as String
        val dataPort = data[EXTRA_CALLPORT] as String
        val dataConnectKey = data[EXTRA_CALLCONNECTKEY] as String
        val dataConnectId = data[EXTRA_MYCONNECTID] as String

        // The port arrives as text and is parsed here, e.g. "5060" becomes 5060. A non-numeric
        // value throws NumberFormatException and the rest of process is skipped.
        callManager.receiveCall(dataIpAddress, dataPort.toInt(), dataConnectKey, dataConnectId, mynumber)
        callDomainService.get().refresh()

        // Starting the service depends on its own config flag, separate from isEnabled.
        if (configManager.isServiceEnabled()) {
            appServiceStarter.start()
        }

        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // A null activeNetworkInfo gives null == false, which is false. So this branch runs only
        // when a network exists but reports not connected.
        if (info?.isConnected == false) {
            // Stays 0 below API 24, where restrictBackgroundStatus is not read, and the analytics
            // event then reports 0.
            var dataSeverStatus = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dataSeverStatus = manager.restrictBackgroundStatus
            }

            val params = Bundle().apply {
                putString("call_id", callId.value())
                // A missing push id is logged as 0.
                putLong("push_id", pushMessageData.pushId ?: 0L)
                putBoolean("is_connected", false)
                putLong("arrived_at", pushMessageData.arrivedAt)
                putInt("data_saver_status", dataSeverStatus)
            }
            FirebaseAnalytics.getInstance(context).logEvent("on_call_push_received", params)

            // The status is read again rather than reusing dataSeverStatus; below API 24 the
            // short-circuit skips the read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                manager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                // MEMO: データセーバがONになっている際は着信があることをデータセーバ外でも通知
                val intent = Intent(context, DataSaverIncomingService::class.java)
                // Each contact field is forwarded as is, and is null when the push omits it.
                intent.putExtra(EXTRA_NUMBER, data[EXTRA_NUMBER])
                intent.putExtra(EXTRA_LASTNAME, data[EXTRA_LASTNAME])
                intent.putExtra(EXTRA_FIRSTNAME, data[EXTRA_FIRSTNAME])
                intent.putExtra(EXTRA_LASTKANA, data[EXTRA_LASTKANA])
                intent.putExtra(EXTRA_FIRSTKANA, data[EXTRA_FIRSTKANA])
                context.startService(intent)
            }
        }
    }

    companion object {

        private val TAG = OnCallMessageProcessor::class.java.simpleName

        private const val EXTRA_MESSAGE = "message"
        private const val EXTRA_HISTORY_ID = "history_id"
        private const val EXTRA_TO_NUMBER = "to_number"
        private const val EXTRA_CALLID = "callid"

        // call info
        private const val EXTRA_MYNUMBER = "mynumber"
        private const val EXTRA_CALLIPADDRESS = "callipaddress"
        private const val EXTRA_CALLPORT = "callport"
        private const val EXTRA_CALLCONNECTKEY = "callconnectkey"
        private const val EXTRA_MYCONNECTID = "myconnectid"

        // contact extras passed to DataSaverIncomingService
        private const val EXTRA_NUMBER = "number"
        private const val EXTRA_LASTNAME = "lastname"
        private const val EXTRA_FIRSTNAME = "firstname"
        private const val EXTRA_LASTKANA = "lastkana"
        private const val EXTRA_FIRSTKANA = "firstkana"
    }
}
