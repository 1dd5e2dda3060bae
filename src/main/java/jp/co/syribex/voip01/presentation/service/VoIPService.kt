/*
 * Keeps the service running by rescheduling its own start through AlarmManager. Each
 * onStartCommand books a wake-up start 15 minutes ahead and calls the call handler, so the alarm
 * chain repeats for as long as starts keep arriving. When the task is removed or the service is
 * destroyed, a one-shot start 5 seconds later is booked, but only while the voipService setting is
 * on and the profile text is not empty. If onDestroy finds the setting off, it cancels the pending
 * alarm instead. onCreate must fill the three lateinit fields from the application before any
 * other callback reads them.
 */
package jp.co.syribex.voip01.presentation.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.domain.model.ConfigModel
import jp.co.syribex.voip01.model2.FreeCallModel

/**
 * アプリの生死に関わらず、常に動作するようにするためのサービス
 */
class VoIPService : Service() {
    private val TAG = VoIPService::class.simpleName
    /**
     * These are set in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var voipApp: VoIPApplication
    lateinit var configModel: ConfigModel
    lateinit var freeCallModel: FreeCallModel

    override fun onBind(intent: Intent): IBinder? {
        Log.d(TAG, "onBind")
        // Returning null makes this a start-only service that clients cannot bind to.
        return null
    }

    override fun onCreate() {
        Log.d(TAG, "onCreate")
        super.onCreate()

        voipApp=application as VoIPApplication
        configModel=voipApp.configModel
        freeCallModel=voipApp.freeCallModel
    }

    /**
     * サービスとして停止された時に自分を再起動する予約
     */
    private fun reserveRestartService() {
        // Both checks must pass; with the setting off or an empty profile text, nothing is
        // scheduled and the service stays stopped.
        if (configModel.voipService) {
            // 再起動すべき設定かチェック
            if (configModel.profile.text.isNotEmpty()) {
                // VoIPServiceのインテントを作成
                val recvIntent = Intent(applicationContext, this::class.java)
                recvIntent.setPackage(packageName)
                // インテントでVoIPServiceを起動するペンディングインテントを作成
                val pendingIntent = PendingIntent.getService(applicationContext, 1, recvIntent, PendingIntent.FLAG_ONE_SHOT)

                // 予約設定
                // アラーム時刻は５秒後
                val alertTime = SystemClock.elapsedRealtime() + 5000

                // アラームマネージャの取得
                val alarmManager = applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
                // Below API 23 plain set is used; from API 23 on, setAndAllowWhileIdle lets the
                // alarm fire even while the device idles in Doze.
                if (Build.VERSION.SDK_INT<23) {
                    // Android6未満の場合の設定
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alertTime, pendingIntent)
                } else {
                    // Android6以上の場合の設定
                    alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, alertTime, pendingIntent)
                }
            }
        }
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()

        if (!configModel.voipService) {
            // サービスが無効に設定されている場合は予めセットされていた再起動の予定をキャンセルする
            val cancelIntent = Intent(applicationContext, this::class.java)
            cancelIntent.setPackage(packageName)
            // Request code 1 with an equal intent matches the PendingIntent that the alarms were
            // set with, so cancel removes that pending alarm.
            val pendingIntent = PendingIntent.getService(applicationContext, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            // アラームマネージャの取得
            val alarmManager = applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
        }

        // 設定に応じて再起動の予定をセットする
        reserveRestartService()
    }

    override fun onLowMemory() {
        Log.d(TAG, "onLowMemory")
        super.onLowMemory()
    }

    override fun onRebind(intent: Intent) {
        Log.d(TAG, "onRebind")
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand")
        super.onStartCommand(intent, flags, startId)

        // 15分後に自分を起動する予約
        // この予約をすることによって15分毎に定期的に起動されることになる
        val recvIntent = Intent(applicationContext, this::class.java)
        // The request code and intent equal those used for the restart alarm, so this alarm
        // replaces any pending one rather than adding a second; it fires 15*60*1000 = 900000 ms
        // from now.
        recvIntent.setPackage(packageName)
        // インテントでVoIPServiceを起動するペンディングインテントを作成
        val pendingIntent = PendingIntent.getService(applicationContext, 1, recvIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // アラーム時刻は15分後
        val alertTime = SystemClock.elapsedRealtime() + 15*60*1000

        // アラームマネージャの取得
        val alarmManager = applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT<23) {
            // Android6未満の場合の設定
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alertTime, pendingIntent)
        } else {
            // Android6以上の場合の設定
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, alertTime, pendingIntent)
        }

        // This runs on every start, including each one triggered by the alarm.
        freeCallModel.callHandler.onCallserverState(0)

        // このサービスが停止されてもシステムにより再起動させる
        return START_STICKY
    }

    /**
     * Removing the app from recent tasks books a restart 5 seconds later, subject to the checks in
     * reserveRestartService.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d(TAG, "onTaskRemoved")
        super.onTaskRemoved(rootIntent)

        // アプリ終了時にサービスを再起動するようセット
        reserveRestartService()
    }

    override fun onTrimMemory(level: Int) {
        Log.d(TAG, "onTrimMemory")
        super.onTrimMemory(level)
    }

    override fun onUnbind(intent: Intent): Boolean {
        Log.d(TAG, "onUnbind")
        return super.onUnbind(intent)
    }
}
