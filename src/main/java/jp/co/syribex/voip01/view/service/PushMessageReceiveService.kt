/*
 * Receives Firebase Cloud Messaging callbacks and hands them to the injected PushMessageReceiver.
 * Each incoming message is first converted to PushMessageData, and each refreshed registration
 * token is passed on unchanged.
 */
package jp.co.syribex.voip01.view.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.voip01.view.service.push.PushMessageData
import jp.co.syribex.voip01.view.service.push.PushMessageReceiver
import javax.inject.Inject

@AndroidEntryPoint(FirebaseMessagingService::class)
class PushMessageReceiveService : Hilt_PushMessageReceiveService() {
    @Inject
    lateinit var pushMessageReceiver: PushMessageReceiver

    companion object {
        private val TAG = PushMessageReceiveService::class.java.simpleName
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val from = remoteMessage.from
        val data = remoteMessage.data

        // The conversion records the arrival time at this moment, before any processing starts.
        pushMessageReceiver.onMessageReceived(PushMessageData.fromRemoteMessage(remoteMessage))
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        pushMessageReceiver.onNewToken(token)
    }
}
