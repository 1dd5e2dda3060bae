/*
 * Keeps the service's notification and foreground state in step with one call session taken from
 * CallManager. onStartCommand reads the current session and builds an outgoing, incoming or
 * generic notification for it. It then either promotes the service with startForeground or, for an
 * incoming call on API 34+ without the foreground extra, only posts that notification. onCreate
 * subscribes to the session's connected, disconnected, finished, error and signal streams: the
 * first connection promotes the service, the end events stop it, and signals are forwarded to
 * CallEventObserver. Every subscription sits in one CompositeDisposable that onDestroy clears, and
 * the companion isRunning flag spans onCreate to onDestroy.
 */
package jp.co.syribex.callapp.infrastructure.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.voipcall.core.CallDisconnectCause
import jp.co.syribex.skyphone.R
import notification.CallNotificationManager
import event.CallEventObserver
import call.CallManager
import callsession.ActiveCall
import call.Call
import callsession.CallDirection
import callsession.CallStreams
import answering.AnswerableCall
import callsession.ErrorStreams
import callsession.FailedCall

/**
 * 通話セッションのイベントを監視し、通話の通知とフォアグラウンド状態を管理する Service
 * セッションは [CallManager] から取得します
 */
@AndroidEntryPoint(LifecycleService::class)
class FreeCallService : Hilt_FreeCallService() {
    private val TAG = FreeCallService::class.java.simpleName

    @Inject
    lateinit var callManager: CallManager<out Call>

    @Inject
    lateinit var callEventObserver: CallEventObserver

    @Inject
    lateinit var notificationManager: CallNotificationManager

    @Inject
    @ApplicationContext
    lateinit var context: Context

    /**
     * Collects every subscription made in onCreate so onDestroy can dispose them in one call.
     */
    private val disposables = CompositeDisposable()

    /**
     * 着信セッションの場合、フォアグラウンド化せずに着信通知を
     * NotificationManager で直接表示します。
     */
    private fun notifyIncomingCall(activeCall: ActiveCall<out Call>) {
        // Only incoming sessions get this notification; any other direction is logged to
        // Crashlytics and the method returns without posting.
        if (activeCall.direction() != CallDirection.INCOMING) {
            FirebaseCrashlytics.getInstance().log("currentSession.direction is ${activeCall.direction()}")
            return
        }
        // False builds the incoming notification without a full-screen intent; onStartCommand
        // fills this same argument from EXTRA_IS_FOREGROUND.
        val isFullScreenIntent = false
        val notification: Notification = notificationManager.createIncomingNotification(isFullScreenIntent, activeCall)
        // Posting under the foreground notification id lets the disconnect handler in onCreate
        // remove it by that same id.
        ContextCompat.getSystemService(context, NotificationManager::class.java)
            ?.notify(notificationManager.notificationId(), notification)
    }

    /**
     * Gives Crashlytics an exception to record when a session lookup returns null.
     */
    class FreeCallServiceException(
        message: String,
    ): Exception(message)

    override fun onCreate() {
        super.onCreate()

        /**
         * Set before the null check, so the flag reads true even when the service stops at once,
         * until onDestroy resets it.
         */
        isRunning = true

        lifecycle.addObserver(callEventObserver)

        // アクティブなセッションを取得します。
        val activeCall = callManager.sessions().active()
        /**
         * With no active session there are no streams to watch, so the failure is recorded and the
         * service stops itself.
         */
        if (activeCall == null) {
            // activeSession が null の場合は FirebaseCrashlytics に log と recordException で記録します。
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log("Error activeSession is Null")
            crashlytics.recordException(FreeCallServiceException("activeSession is Null"))
            // サービスを終了します。
            stopSelf()
            return
        }

        // アクティブなセッションに基づいてイベント リスナーをセットアップします。
        // 接続イベントを観察します。

        CallStreams.connectedEvents(activeCall.stateEvents())
            .firstElement()
            .toFlowable()
            .subscribeBy {
                // firstElement limits this to the first connected event, so later connected events
                // never call startForeground again.
                val notification = notificationManager.createForegroundNotification()
                // From API 30 (R) the microphone foreground type is passed explicitly; older
                // versions use the two-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    startForeground(
                        notificationManager.notificationId(),
                        notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
                    )
                } else {
                    startForeground(notificationManager.notificationId(), notification)
                }
            }.addTo(disposables)

        // 切断イベントを監視します。
        CallStreams.disconnectedEvents(activeCall.stateEvents())
            .subscribeBy { disconnectEvent ->
                // 切断理由に応じて通話終了の通知を表示します。

                when (disconnectEvent.cause()) {
                    // Only refusal and busy show a call-end notice; every other cause goes
                    // straight to cancelling the notification and stopping.
                    CallDisconnectCause.REFUSE_OTHER -> {
                        // 相手に拒否された場合
                        notificationManager.showCallEnd(activeCall.record(), context.getString(R.string.refuseOther))
                    }
                    CallDisconnectCause.BUSY -> {
                        // 相手が話し中の場合
                        notificationManager.showCallEnd(activeCall.record(), context.getString(R.string.busy))
                    }
                    else -> {}
                }
                // API 34+ で notify() により直接表示した着信通知を消します。
                ContextCompat.getSystemService(context, NotificationManager::class.java)
                    ?.cancel(notificationManager.notificationId())
                // コール サービスを停止します。
                stopSelf()
            }.addTo(disposables)

        // 通話の終了を監視します。
        CallStreams.finishedEvents(activeCall.stateEvents())
            .subscribeBy {
                // A finished session stops the service whether or not a disconnect event came
                // first.
                stopSelf()
            }
            .addTo(disposables)

        /**
         * Only sessions that implement FailedCall expose an error stream; any error it emits stops
         * the service.
         */
        if (activeCall is FailedCall) {
            // 失敗しうる通話の場合、エラーを監視します。
            ErrorStreams.toFlowable(activeCall.errors())
                .subscribeBy {
                    stopSelf()
                }.addTo(disposables)
        }

        // セッションのシグナルを通話の向きとともに CallEventObserver に渡します。
        activeCall.signals().subscribeBy {
            // The direction is read again for each signal, so the observer always receives it with
            // the signal.
            callEventObserver.handle(it, activeCall.direction())
        }.addTo(disposables)
    }

    /**
     * コール サービスを破棄します。
     */
    override fun onDestroy() {
        // 購読を破棄します。
        disposables.clear()

        isRunning = false

        // コール サービスを破棄します。
        super.onDestroy()
    }

    /**
     * サービスの開始時に呼び出されます。
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // インターネットVoIPの通知チャンネルを作成します（まだ存在しない場合）。
        notificationManager.ensureChannel()

        // Reads current(), while onCreate reads active(); each lookup is checked for null on its
        // own.
        val activeCall = callManager.sessions().current()
        if (activeCall == null) {
            // currentSession が null の場合は FirebaseCrashlytics に log と recordException で記録します。
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log("Error currentSession is Null")
            crashlytics.recordException(FreeCallServiceException("currentSession is Null"))
            // START_NOT_STICKY を返します。
            return START_NOT_STICKY
        }

        // 前景サービスを開始するための通知。
        val isForegroundServiceReceiverStart = intent!!.getBooleanExtra(EXTRA_IS_FOREGROUND, false)

        // Outgoing gets the outgoing notification, and incoming gets the incoming one built with
        // the extra flag (false when the extra is absent). Any other direction gets the generic
        // foreground notification.
        val notification = when {
            activeCall.direction() == CallDirection.OUTGOING -> notificationManager.createOutgoingNotification()
            activeCall.direction() == CallDirection.INCOMING -> {
                // The session is marked as notified once this notification is built, before either
                // display branch below runs.
                val incomingNotification = notificationManager.createIncomingNotification(isForegroundServiceReceiverStart, activeCall)
                (activeCall as AnswerableCall).markNotified()
                incomingNotification
            }
            else -> notificationManager.createForegroundNotification()
        }

        // Example: an incoming call on API 34 started without the extra is only posted through
        // notifyIncomingCall, and the service is promoted later by the connected handler in
        // onCreate. With the extra set to true, or on API 33, startForeground uses the
        // notification built above.
        if (activeCall.direction() == CallDirection.INCOMING && !isForegroundServiceReceiverStart && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE/* API 34 */) {
            notifyIncomingCall(activeCall)
        } else {
            // コール サービスをフォアグラウンドで開始します。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(
                    notificationManager.notificationId(),
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
                )
            } else {
                startForeground(notificationManager.notificationId(), notification)
            }
        }

        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY // サービスが破棄されている場合は、サービスを再開しません。
    }

    /**
     * サービスのバインドが解除されたときに呼び出されます。
     */
    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    companion object {
        /**
         * Intent extra key read in onStartCommand; when it is missing, the value defaults to
         * false.
         */
        const val EXTRA_IS_FOREGROUND = "EXTRA_IS_FOREGROUND"
        /**
         * Kept in the companion so callers can check it without a service instance; only onCreate
         * and onDestroy write it.
         */
        private var isRunning = false
        fun isRunning(): Boolean {
            return isRunning
        }
    }
}
