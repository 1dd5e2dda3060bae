/*
 * Builds the notifications of a call on one high-importance channel, which ensureChannel() creates
 * and which has to exist before any of them is posted on Android O and later. The incoming,
 * outgoing and talking notifications are only built here. The caller posts them under the id from
 * notificationId(), so each one replaces the one before. Only showCallEnd posts by itself, and it
 * uses its own id so the end notice stays after the call notification is gone. Names come from the
 * call passed in or from CallManager's current session, and fall back to the number.
 */
package notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import call.Call
import call.CallManager
import call.PhonePair
import callsession.ActiveCall
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.callapp.infrastructure.receiver.NotificationBroadcastReceiver
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.activity.FreeCallActivity
import javax.inject.Inject
import javax.inject.Singleton

/** The notifications of a call: incoming (answer, decline), outgoing, talking (end) and the end notice. */
@Singleton
class CallNotificationManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callManager: CallManager<out Call>
) {
    private val manager = NotificationManagerCompat.from(context)

    fun ensureChannel() = manager.createNotificationChannel(
        NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName(context.getString(R.string.free_call_channel_name))
            .build()
    )

    /**
     * The call notifications share this id. The end notice uses another id, so neither one
     * replaces the other.
     */
    fun notificationId() = NOTIFICATION_ID

    /** Answering and declining go to NotificationBroadcastReceiver; [fullScreen] lets the call screen open over the lock screen. */
    fun createIncomingNotification(fullScreen: Boolean, call: ActiveCall<out Call>): Notification {
        // The incoming text names the caller from [call], not from the current session as the
        // outgoing and talking texts do.
        val builder = builder(context.getString(R.string.free_call_receive_notify_message, displayName(call.contact())))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .addAction(0, context.getString(R.string.free_call_receive_decline_button), action(NotificationBroadcastReceiver.ACTION_RECEIVE_DECLINE))
            .addAction(0, context.getString(R.string.free_call_receive_answer_button), action(NotificationBroadcastReceiver.ACTION_RECEIVE_ANSWER))
        // Without the full-screen intent, a tap still opens the call screen through the content
        // intent set in builder().
        if (fullScreen) builder.setFullScreenIntent(callScreen(), true)
        return builder.build()
    }

    /**
     * The outgoing and talking notifications share the same end action and differ only in their
     * text.
     */
    fun createOutgoingNotification(): Notification =
        builder(context.getString(R.string.free_call_send_notify_message, partnerName()))
            .addAction(0, context.getString(R.string.free_call_talk_end_button), action(NotificationBroadcastReceiver.ACTION_FREECALLTALK_END))
            .build()

    fun createForegroundNotification(): Notification =
        builder(context.getString(R.string.free_call_talk_notify_message, partnerName()))
            .addAction(0, context.getString(R.string.free_call_talk_end_button), action(NotificationBroadcastReceiver.ACTION_FREECALLTALK_END))
            .build()

    /** Tells that the call with [record] ended as [message] says (refused, busy). */
    fun showCallEnd(record: PhonePair, message: String) = manager.notify(
        END_NOTIFICATION_ID,
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.app_icon)
            .setContentTitle(displayName(record))
            .setContentText(message)
            .setAutoCancel(true)
            .build()
    )

    /**
     * Ongoing, so the user cannot swipe a call notification away; a tap opens FreeCallActivity.
     */
    private fun builder(message: String) = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.app_icon)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(message)
        .setTicker(message)
        .setOngoing(true)
        .setContentIntent(callScreen())

    /**
     * Empty when there is no current session or it has no contact, so the message is formatted
     * with an empty name.
     */
    private fun partnerName() = callManager.sessions().current()?.contact()?.let { displayName(it) }.orEmpty()

    /**
     * Family name first: lastName "A" and firstName "B" give "A B". Both blank give " ", which
     * trim() turns into "", so the number is used.
     */
    private fun displayName(pair: PhonePair) =
        "${pair.address.lastName} ${pair.address.firstName}".trim().ifEmpty { pair.number.number }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT, so every call returns the same PendingIntent,
     * updated in place.
     */
    private fun callScreen() = PendingIntent.getActivity(
        context, 0, Intent(context, FreeCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * PendingIntents are matched by Intent action and target, so the three actions, all with
     * request code 0, stay distinct.
     */
    private fun action(action: String) = PendingIntent.getBroadcast(
        context, 0, Intent(context, NotificationBroadcastReceiver::class.java).setAction(action),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private companion object {
        // The system keeps the user's channel settings under this id, so it must stay stable.
        const val CHANNEL_ID = "free_call"
        const val NOTIFICATION_ID = 1
        const val END_NOTIFICATION_ID = 2
    }
}
