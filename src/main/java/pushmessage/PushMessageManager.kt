package pushmessage

import android.content.Context
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import jp.co.syribex.voip01.view.worker.OnCallPushReceivedRequestWorker
import okhttp3.ResponseBody
import valueobject.CallIdentifier
import request.RequestManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Push messages of this install: the FCM token that the server sends them to.
 */
@Singleton
class PushMessageManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val requestManager: RequestManager
) {
    private val preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE)

    /**
     * Sends [token] to the server unless it is the one the server already has and [force] is false.
     * The token is kept once the server has it; a failure is logged.
     */
    fun registerToken(token: String, force: Boolean) {
        if (!force && token == preferences.getString(KEY_TOKEN, null)) return
        requestManager.api.postPushToken(token).subscribeBy(
            onError = { Log.w(TAG, "token registration failed", it) },
            onComplete = { preferences.edit().putString(KEY_TOKEN, token).apply() }
        )
    }

    /**
     * Sends a new token of this install (FCM gave it) to the server unless it is the one the server
     * already has and [force] is false. The token is kept once the server has it; a failure is logged.
     */
    fun updateToken(token: String, force: Boolean) {
        if (!force && token == preferences.getString(KEY_TOKEN, null)) return
        requestManager.api.putPushToken(token).subscribeBy(
            onError = { Log.w(TAG, "token update failed", it) },
            onComplete = { preferences.edit().putString(KEY_TOKEN, token).apply() }
        )
    }

    /** Tells the server that this install still receives its pushes; a failure is logged. */
    fun sendKeepAlive() {
        requestManager.api.postPushKeepalive().subscribeBy(onError = { Log.w(TAG, "keep-alive failed", it) })
    }

    /** Keeps the receipt of a call's push until the server has it (OnCallPushReceivedRequestWorker). */
    fun record(callId: CallIdentifier, messageId: String, pushId: Long?, receivedAt: Long) {
        val input = Data.Builder()
            .putString("call_id", callId.value)
            .putString("message_id", messageId)
            .putLong("push_id", pushId ?: 0L)
            .putLong("push_received_at", receivedAt)
            .build()
        WorkManager.getInstance(context).enqueue(
            OneTimeWorkRequest.Builder(OnCallPushReceivedRequestWorker::class.java)
                .setInputData(input)
                .build()
        )
    }

    fun notifyPushReceived(callId: CallIdentifier, messageId: String, pushId: Long, receivedAt: Long, appDelay: Long): Single<ResponseBody> =
        requestManager.api.postPushReceived(callId.value, messageId, pushId, receivedAt, appDelay)

    companion object {
        private val TAG = PushMessageManager::class.java.simpleName
        private const val KEY_TOKEN = "token"
    }
}
