/*
 * Runs when Firebase Instance ID reports a token change. It reads the current push token, logs it,
 * and passes it to the application's push message model to register.
 */
package jp.co.syribex.voip01.presentation.service

import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import jp.co.syribex.voip01.VoIPApplication

/**
 * プッシュ通知トークンの更新処理
 */
class PushMessageTokenRefreshService() : FirebaseInstanceIdService() {
    /** ログ出力用タグ */
    private val TAG = PushMessageTokenRefreshService::class.simpleName

    /**
     * トークン更新時の処理
     */
    override fun onTokenRefresh() {
        super.onTokenRefresh()

        // プッシュ通知トークンの取得
        val refreshedToken = FirebaseInstanceId.getInstance().getToken()
        Log.d(TAG, "Refreshed token: " + refreshedToken)

        // The model comes from the shared application instance, so registration uses the same
        // state as the rest of the app.
        val voipApp = application as VoIPApplication
        val pushMessageModel = voipApp.pushMessageModel

        // プッシュ通知トークン登録
        pushMessageModel.registerToken(refreshedToken!!)
    }
}
