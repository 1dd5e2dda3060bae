/*
 * Shows an incoming free call as a foreground service. Each start builds a ringing notification
 * with answer and decline actions, puts the service in the foreground with it, and starts the
 * ringtone. Answer and decline are broadcasts to NotificationBroadcastReceiver, and tapping the
 * notification body opens FreeCallReceiveActivity. From onCreate until onDestroy the service
 * listens on the message bus and stops itself on receive error, cancel, call error, notification
 * update or call stopped events. The models are taken from the application in onCreate, which
 * Android runs before onStartCommand.
 */
package jp.co.syribex.voip01.presentation.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.util.Log
import android.widget.RemoteViews
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.VoIPDefine
import jp.co.syribex.voip01.domain.model.ConfigModel
import jp.co.syribex.voip01.model2.FreeCallModel
import jp.co.syribex.voip01.infrastructure.audio.NotificationHelper
import jp.co.syribex.voip01.infrastructure.message.AppEvent
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.infrastructure.receiver.NotificationBroadcastReceiver
import jp.co.syribex.voip01.presentation.activity.FreeCallReceiveActivity

class FreeCallReceiveService: Service() {
    private val TAG = FreeCallReceiveService::class.simpleName
    /**
     * Holds the message bus subscription made in onCreate. onDestroy disposes it, so later events
     * no longer reach stopSelf.
     */
    private val disposables = CompositeDisposable()
    /**
     * These lateinit fields are set in onCreate. Reading them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var voipApp : VoIPApplication
    lateinit var configModel : ConfigModel
    lateinit var freeCallModel : FreeCallModel

    /**
     * Returning null gives binders no interface, so the service is driven only through
     * onStartCommand.
     */
    override fun onBind(intent: Intent): IBinder? {
        Log.d(TAG, "onBind" )
        return null
    }

    override fun onCreate() {
        Log.d(TAG, "onCreate" )
        super.onCreate()

        voipApp = application as VoIPApplication
        configModel = voipApp.configModel
        freeCallModel = voipApp.freeCallModel

        // Events are delivered on the main thread. Any event type not listed in the when is
        // ignored.
        disposables.add(MessageBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    when (it) {
                        is AppEvent.CallReceiveErrorEvent -> stopSelf()
                        is AppEvent.CallCanceledEvent -> stopSelf()
                        is AppEvent.CallErrorEvent -> stopSelf()
                        is AppEvent.NotificationUpdateEvent -> stopSelf()
                        is AppEvent.CallStoppedEvent -> stopSelf()
                    }
                })
        )
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy" )
        disposables.dispose()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand" )

        voipApp.notificationManager.cancelAll()
        voipApp.notificationManager.createChannels()

        val helper = voipApp.notificationManager
        // callerName is used both in the formatted message and in the custom layouts below.
        val callerName = helper.app.freeCallModel.getCallerName()
        val message = helper.app.getString(R.string.free_call_receive_notify_message, callerName)
        val builder = NotificationCompat.Builder(helper.app)
        builder.setSmallIcon(R.drawable.notice_receive)
        builder.setContentTitle("SkyPhone")
        builder.setContentText(message)
        builder.setTicker(message)
        builder.setAutoCancel(true)
        // Ongoing stops the user from swiping the notification away, while auto cancel still
        // clears it when tapped.
        builder.setOngoing(true)
        builder.setWhen(System.currentTimeMillis())
        builder.b()
        if (helper.app.freeCallModel.isRingtoneEnabled()) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }

        val contentIntent = Intent(helper.app, FreeCallReceiveActivity::class.java)
        contentIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same request code 0, so
        // each start hands out fresh intents.
        builder.setContentIntent(PendingIntent.getActivity(helper.app, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT))

        val answerIntent = Intent(helper.app, NotificationBroadcastReceiver::class.java)
        answerIntent.action = NotificationBroadcastReceiver.ACTION_ANSWER
        // Answer and decline both use request code 0 but have different actions, so they stay
        // separate PendingIntents and neither cancels the other.
        val answerPendingIntent = PendingIntent.getBroadcast(helper.app, 0, answerIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        val declineIntent = Intent(helper.app, NotificationBroadcastReceiver::class.java)
        declineIntent.action = NotificationBroadcastReceiver.ACTION_DECLINE
        val declinePendingIntent = PendingIntent.getBroadcast(helper.app, 0, declineIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        // Action buttons and the large icon are set only on Jelly Bean and later. Older versions
        // get only the custom content view from the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setLargeIcon(BitmapFactory.decodeResource(helper.app.resources, R.drawable.app_icon))
            builder.addAction(R.drawable.notice_call_decline_button,
                    helper.app.getString(R.string.free_call_receive_decline_button), declinePendingIntent)
            builder.addAction(R.drawable.notice_call_answer_button,
                    helper.app.getString(R.string.free_call_receive_answer_button), answerPendingIntent)
            // Banner style: no vibration, highest priority
            if (helper.app.configModel.getIncomingNotifyStyle() == VoIPDefine.INCOMING_NOTIFY_STYLE_BANNER
                    && helper.app.isInBackground()) {
                // A pattern of one 0 ms entry gives a zero delay and no vibrating segment. This
                // applies only when banner style is chosen and the app is in the background.
                builder.setVibrate(longArrayOf(0L))
                builder.setPriority(NotificationCompat.PRIORITY_MAX)
            }
            builder.c()
            // Custom layouts with answer/decline buttons for older versions
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                val views = RemoteViews(helper.app.packageName, R.layout.notification_free_call_receive)
                views.setTextViewText(R.id.banner_notification_text_1, callerName)
                views.setTextViewText(R.id.banner_notification_text_2,
                        helper.app.getString(R.string.free_call_receive_notify_message_old))
                views.setOnClickPendingIntent(R.id.banner_notification_decline, declinePendingIntent)
                views.setOnClickPendingIntent(R.id.banner_notification_decline_button, declinePendingIntent)
                views.setOnClickPendingIntent(R.id.banner_notification_answer, answerPendingIntent)
                views.setOnClickPendingIntent(R.id.banner_notification_answer_button, answerPendingIntent)
                builder.setCustomContentView(views)
                val bigViews = RemoteViews(helper.app.packageName, R.layout.notification_free_call_receive_big)
                bigViews.setTextViewText(R.id.banner_notification_big_text_1, callerName)
                bigViews.setTextViewText(R.id.banner_notification_big_text_2,
                        helper.app.getString(R.string.free_call_receive_notify_message_old))
                bigViews.setOnClickPendingIntent(R.id.banner_notification_big_decline, declinePendingIntent)
                bigViews.setOnClickPendingIntent(R.id.banner_notification_big_decline_button, declinePendingIntent)
                bigViews.setOnClickPendingIntent(R.id.banner_notification_big_answer, answerPendingIntent)
                bigViews.setOnClickPendingIntent(R.id.banner_notification_big_answer_button, answerPendingIntent)
                builder.setCustomBigContentView(bigViews)
                // The expanded layout is also used as the heads-up view.
                builder.setCustomHeadsUpContentView(bigViews)
            }
        } else {
            val views = RemoteViews(helper.app.packageName, R.layout.notification_free_call_receive)
            views.setTextViewText(R.id.banner_notification_text_1, callerName)
            views.setTextViewText(R.id.banner_notification_text_2,
                    helper.app.getString(R.string.free_call_receive_notify_message_old))
            views.setOnClickPendingIntent(R.id.banner_notification_decline, declinePendingIntent)
            views.setOnClickPendingIntent(R.id.banner_notification_decline_button, declinePendingIntent)
            views.setOnClickPendingIntent(R.id.banner_notification_answer, answerPendingIntent)
            views.setOnClickPendingIntent(R.id.banner_notification_answer_button, answerPendingIntent)
            builder.setCustomContentView(views)
        }

        val notification: Notification = builder.build()
        // FLAG_INSISTENT makes the notification sound repeat until the notification is cancelled
        // or the shade is opened.
        notification.flags = notification.flags or Notification.FLAG_INSISTENT
        // A fixed id from NotificationHelper means a repeated start replaces the same foreground
        // notification instead of adding another.
        startForeground(NotificationHelper.notificationId, notification)

        freeCallModel.playRingtone()

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start intent arrives.
        return Service.START_NOT_STICKY
    }

    /**
     * Only logs, then defers to the default behaviour.
     */
    override fun onUnbind(intent: Intent): Boolean {
        Log.d(TAG, "onUnbind" )
        return super.onUnbind(intent)
    }
}
