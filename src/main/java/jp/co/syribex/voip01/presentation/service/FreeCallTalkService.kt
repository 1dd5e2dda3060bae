/*
 * Keeps a free call alive as a foreground service with an ongoing notification, and stops the
 * service when the call ends or fails. onCreate subscribes to the application's message bus on the
 * main thread. Ending events call stopSelf directly, while busy, incoming, refused, network, audio
 * and peer-audio events first post a notification with the model's call duration and a matching
 * message. onStartCommand builds the notification (its own content for outgoing calls, the
 * helper's shared builder otherwise) and starts the foreground under the same id that
 * NotificationUpdateEvent later refreshes.
 */
package jp.co.syribex.voip01.presentation.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.model2.FreeCallModel
import jp.co.syribex.voip01.infrastructure.audio.NotificationHelper
import jp.co.syribex.voip01.infrastructure.message.AppEvent
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.infrastructure.receiver.NotificationBroadcastReceiver
import jp.co.syribex.voip01.presentation.activity.FreeCallTalkActivity

/**
 * フリーコール通話のバックグランドサービス
 */
class FreeCallTalkService : Service() {
    /** ログ出力用タグ */
    private val TAG = FreeCallTalkService::class.simpleName

    /** アプリケーションインスタンス */
    lateinit var voipApp: VoIPApplication

    /** Observable制御 */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * サービスのバインド
     */
    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means the service can only be started, never bound.
        Log.d(TAG, "onBind")
        return null
    }

    /**
     * サービスの生成
     */
    override fun onCreate() {
        Log.d(TAG, "onCreate")
        super.onCreate()
        // voipApp is lateinit and is set only here, so onCreate must run before onStartCommand or
        // the bus handler reads it, which the Android lifecycle ensures.
        voipApp = application as VoIPApplication
        // The subscription goes into disposables so that onDestroy cancels it; otherwise the
        // handler would keep reacting to bus events after the service has stopped.
        disposables.add(MessageBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The when has no else branch, so any event type not listed is ignored and the
                    // service keeps running.
                    when (it) {
                        is AppEvent.CallHangupEvent, is AppEvent.CallDisconnectedEvent, is AppEvent.CallErrorEvent -> {
                            // 通話終了 サービス停止
                            stopSelf()
                        }
                        is AppEvent.BusyEvent -> {
                            // Busy通知
                            voipApp.notificationManager.showNotification(voipApp.freeCallModel.getDuration(), voipApp.getString(R.string.VoiceBusy))
                            // In each of these failure branches the notification is posted before
                            // stopSelf, so the user still sees why the call ended after the
                            // service is gone.
                            stopSelf()
                        }
                        is AppEvent.CallIncomingEvent -> {
                            // Incoming通知
                            voipApp.notificationManager.showNotification(voipApp.freeCallModel.getDuration(), voipApp.getString(R.string.VoiceIncomming))
                            stopSelf()
                        }
                        is AppEvent.CallRefusedEvent -> {
                            // Refuse通知
                            voipApp.notificationManager.showNotification(voipApp.freeCallModel.getDuration(), voipApp.getString(R.string.VoiceRefuse))
                            stopSelf()
                        }
                        is AppEvent.NetworkFailedEvent -> {
                            // NetworkFailed通知
                            voipApp.notificationManager.showNotification(voipApp.freeCallModel.getDuration(), voipApp.getString(R.string.VoiceNetworkFailed))
                            stopSelf()
                        }
                        is AppEvent.AudioFailedEvent -> {
                            // AudioFailed通知
                            voipApp.notificationManager.showNotification(voipApp.freeCallModel.getDuration(), voipApp.getString(R.string.VoiceAudioFailed))
                            stopSelf()
                        }
                        is AppEvent.PeerAudioErrorEvent -> {
                            // PeerAudioError通知
                            voipApp.notificationManager.showNotification(voipApp.freeCallModel.getDuration(), getString(R.string.VoicePeerAudioError, voipApp.freeCallModel.getDisplayCallPartnerName()))
                            // Only this branch formats its message with an argument, the partner's
                            // display name taken from the model.
                            stopSelf()
                        }
                        is AppEvent.NotificationUpdateEvent -> {
                            // 通知内容 更新
                            (voipApp.notificationManager.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NotificationHelper.notificationId)
                            startForeground(NotificationHelper.notificationId, voipApp.notificationManager.createBuilder().build())
                        }
                        is AppEvent.CallStopEvent -> {
                            // 通話停止
                            stopSelf()
                        }
                        is AppEvent.CallEndedEvent -> {
                            // 通話終了
                            stopSelf()
                        }
                    }
                })
    }

    /**
     * サービスの終了
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        // After dispose the bus subscription is cut, so no late event can call stopSelf or show a
        // notification on a destroyed service.
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * サービス開始指示
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every startService call, so the notification is rebuilt and the foreground
        // restarted each time.
        Log.d(TAG, "onStartCommand")

        // 通知表示を消去
        voipApp.notificationManager.dismiss()

        // 通知内容の作成
        val builder = if (voipApp.freeCallModel.callType == FreeCallModel.callTypeSend) {
            // 発信の場合は専用の通知内容
            val notificationHelper = voipApp.notificationManager
            // The same formatted text serves as both content text and ticker.
            val message = notificationHelper.app.getString(R.string.free_call_send_notify_message, notificationHelper.app.freeCallModel.getDisplayCallPartnerName())
            val sendBuilder = NotificationCompat.Builder(notificationHelper.app)
            sendBuilder.setSmallIcon(R.drawable.notice_send)
            sendBuilder.setLargeIcon(BitmapFactory.decodeResource(notificationHelper.app.resources, R.drawable.app_icon))
            sendBuilder.setContentTitle("SkyPhone")
            sendBuilder.setContentText(message)
            sendBuilder.setTicker(message)
            // With auto-cancel off and ongoing on, tapping does not remove the notification and
            // the user cannot swipe it away while the call lasts.
            sendBuilder.setAutoCancel(false)
            sendBuilder.setOngoing(true)
            // API 21 and above get low priority, API 16 to 20 get max priority, and below 16
            // neither vibration nor priority is set; the vibrate pattern holds only a zero delay.
            if (Build.VERSION.SDK_INT >= 21) {
                sendBuilder.setVibrate(longArrayOf(0L))
                sendBuilder.setPriority(NotificationCompat.PRIORITY_LOW)
            } else if (Build.VERSION.SDK_INT >= 16) {
                sendBuilder.setVibrate(longArrayOf(0L))
                sendBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
            }
            // 通知タップ時は通話画面を表示
            val talkIntent = Intent(notificationHelper.app, FreeCallTalkActivity::class.java)
            // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP
            // brings an existing talk screen forward by clearing activities above it.
            talkIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // With request code 0 and FLAG_CANCEL_CURRENT, any earlier matching PendingIntent is
            // cancelled and replaced, so only the latest one works.
            sendBuilder.setContentIntent(PendingIntent.getActivity(notificationHelper.app, 0, talkIntent, PendingIntent.FLAG_CANCEL_CURRENT))
            // 通話終了ボタン
            val endIntent = Intent(notificationHelper.app, NotificationBroadcastReceiver::class.java)
            // The action string is what lets NotificationBroadcastReceiver recognise a press of
            // the end-call button.
            endIntent.action = NotificationBroadcastReceiver.actionTalkEnd
            val broadcast = PendingIntent.getBroadcast(notificationHelper.app, 0, endIntent, PendingIntent.FLAG_CANCEL_CURRENT)
            sendBuilder.addAction(R.drawable.notice_call_end_button, notificationHelper.app.getString(R.string.free_call_talk_end_button), broadcast)
            sendBuilder
        } else {
            // 発信以外の場合は共通の通知内容
            voipApp.notificationManager.createBuilder()
        }
        // フォアグランドで開始
        startForeground(NotificationHelper.notificationId, builder.build())
        // While the model is waiting for an answer, the service still enters the foreground first
        // and then stops straight away.
        if (voipApp.freeCallModel.isWaiting) {
            // 応答待ちの場合はサービス停止
            stopSelf()
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY
    }

    /**
     * サービスの切断
     */
    override fun onUnbind(intent: Intent?): Boolean {
        // Only logs the call and returns the default result.
        Log.d(TAG, "onUnbind")
        return super.onUnbind(intent)
    }
}
