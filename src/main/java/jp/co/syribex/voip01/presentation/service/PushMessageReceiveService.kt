/*
 * Handles a push for a free call. It reads the history id from the data payload and rings the
 * model with it. It then tells the server the device moved from standby to receiving, and starts
 * VoIPService when the config enables it. The server call runs on the IO scheduler, and its
 * success or error handler runs on the main thread with the model.
 */
package jp.co.syribex.voip01.presentation.service

import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.model2.FreeCallModel.StandbyReceiveErrorHandler
import jp.co.syribex.voip01.model2.FreeCallModel.StandbyReceiveSuccessHandler

/**
 * フリーコール時のプッシュ通知受信サービス
 */
class PushMessageReceiveService : FirebaseMessagingService() {
    /** ログ出力用タグ */
    private val TAG = PushMessageReceiveService::class.simpleName

    /**
     * Keys looked up in the push's data map.
     */
    private val EXTRA_MESSAGE = "message"
    private val EXTRA_HISTORY_ID = "history_id"
    private val EXTRA_NUMBER = "number"
    private val EXTRA_TO_NUMBER = "to_number"

    /**
     * メッセージ受信時の処理
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val from = remoteMessage.from;
        val data = remoteMessage.data;
        val message = data[EXTRA_MESSAGE]

        // A push may lack a sender or a "message" entry; these values are only logged.
        Log.d(TAG, "From: " + from)
        Log.d(TAG, "Message: " + message)

        val voipApp = application as VoIPApplication
        val config = voipApp.configModel
        val model = voipApp.freeCallModel

        // 着信の呼び出し
        val history_id = data[EXTRA_HISTORY_ID] as String
        // The same history id is passed to both ringFree and the standby-receive call below, so
        // both refer to one call.
        model.ringFree(history_id, "0")

        // 着信応答（スタンバイ→着信）
        val repository = model.freeCallRepository
        // Device and app details come from static fields and the application instance, and the
        // success handler also receives history_id so it can act on this call.
        repository.apiClient.callStandbyReceive(history_id, VoIPApplication.osType, repository.app.deviceId,
                VoIPApplication.osVersion, VoIPApplication.deviceModel, VoIPApplication.deviceMaker,
                repository.app.appVersion, VoIPApplication.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StandbyReceiveSuccessHandler(model, history_id), StandbyReceiveErrorHandler(model))

        // プッシュ通知受信時にVoip接続する
        if (config.isVoipService) {
            // The VoIP connection is made only when the config flag is set; otherwise only the
            // ring and the server notice happen.
            val intent = Intent(voipApp, VoIPService::class.java)
            startService(intent)
        }

    }
}
