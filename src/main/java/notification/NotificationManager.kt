/*
 * Posts the app's notifications that are not about a call. Each kind has a fixed id, so a new one
 * replaces the last of its kind, and each channel is created right before it is used. Missed-call
 * reminders and news go through show(), which builds an auto-cancelling notification with its long
 * text expanded. Do-not-disturb builds its own ongoing notification, whose actions go to
 * IgnoreModeBroadcastReceiver. createNotification only builds the data-saver notice for the caller
 * to post. The clear methods remove notifications, channels and the launcher badge count.
 */
package notification

import me.leolin.shortcutbadger.ShortcutBadger
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import android.app.Notification
import androidx.core.app.NotificationChannelCompat
import call.PhonePair
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.callapp.infrastructure.receiver.IgnoreModeBroadcastReceiver
import jp.co.syribex.callapp.infrastructure.receiver.NotificationBroadcastReceiver
import jp.co.syribex.skyphone.R
import javax.inject.Inject
import javax.inject.Singleton

/** The app's notifications that are no call: the missed-call reminder, the news and do-not-disturb. */
@Singleton
class NotificationManager @Inject constructor(@ApplicationContext private val context: Context) {
    private val manager = NotificationManagerCompat.from(context)

    /** A tap opens the call history. */
    fun showMissedReminder(message: String) {
        // The title is null, so show() uses the app name instead.
        show(ID_MISSED_REMINDER, CHANNEL_MISSED_REMINDER, R.string.notification_channel_missed_reminder, null, message,
            broadcast(NotificationBroadcastReceiver.ACTION_MISSED_REMINDER_CHECK))
    }

    /** A tap opens [url], or the main screen without one. */
    fun showInformation(message: String, title: String?, url: String?) {
        // Without a URL, the tap goes to NotificationBroadcastReceiver; with one, it goes straight
        // to an app that can view it.
        val tap = if (url == null) {
            broadcast(NotificationBroadcastReceiver.ACTION_INFORMATION_CHECK)
        } else {
            // Intents with different URIs don't match, so each URL gets its own PendingIntent even
            // with request code 0.
            PendingIntent.getActivity(context, 0, Intent(Intent.ACTION_VIEW, Uri.parse(url)), PendingIntent.FLAG_IMMUTABLE)
        }
        show(ID_INFORMATION, CHANNEL_INFORMATION, R.string.notification_channel_information, title, message, tap)
    }

    /** While do-not-disturb is on, says so; its actions open the settings and turn it off. Off: removes it. */
    fun showDnd(enabled: Boolean) {
        // cancel returns Unit, so this simply returns early; the channel stays in place.
        if (!enabled) return manager.cancel(ID_DND)
        // Low importance: the notice stays in the shade without sound.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_DND, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.getString(R.string.config_dnd_label))
                .build()
        )
        // The same PendingIntent serves both the tap and the settings action.
        val openConfig = broadcast(IgnoreModeBroadcastReceiver.ACTION_OPEN_CONFIG, IgnoreModeBroadcastReceiver::class.java)
        val notification = NotificationCompat.Builder(context, CHANNEL_DND)
            .setSmallIcon(R.drawable.app_icon)
            .setContentTitle(context.getString(R.string.config_dnd_label))
            .setContentText(context.getString(R.string.dnd_notification_message))
            .setContentIntent(openConfig)
            .setOngoing(true)
            .addAction(0, context.getString(R.string.dnd_notification_open_config), openConfig)
            .addAction(0, context.getString(R.string.dnd_notification_off),
                broadcast(IgnoreModeBroadcastReceiver.ACTION_IGNORE_MODE_OFF, IgnoreModeBroadcastReceiver::class.java))
            .build()
        // Same id each time, so turning the mode on again replaces the notice instead of adding a
        // second one.
        manager.notify(ID_DND, notification)
    }

    /** Removes every notification of the app. */
    fun clear() = manager.cancelAll()

    /**
     * Same as clear(): this also removes the do-not-disturb and call notifications.
     */
    fun clearNotifications() = clear()

    /**
     * Deletes every channel of the app. The methods here create theirs again on next use, but the
     * call channel needs CallNotificationManager.ensureChannel() again.
     */
    fun clearChannels() = manager.notificationChannels.forEach { manager.deleteNotificationChannel(it.id) }

    /**
     * Resets the count on the launcher icon through ShortcutBadger.
     */
    fun clearBadges() {
        ShortcutBadger.removeCount(context)
    }

    /**
     * No update flag. The PendingIntents differ by action and receiver class, so each action keeps
     * its own.
     */
    private fun broadcast(action: String, receiver: Class<*> = NotificationBroadcastReceiver::class.java) = PendingIntent.getBroadcast(
        context, 0, Intent(context, receiver).setAction(action), PendingIntent.FLAG_IMMUTABLE
    )

    private fun show(id: Int, channel: String, channelName: Int, title: String?, text: String, tap: PendingIntent) {
        // NotificationChannel exists only from Android O; below that, NotificationCompat ignores
        // the channel id. Creating an existing channel only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channel, context.getString(channelName), android.app.NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // BigTextStyle shows the whole text when expanded, where the collapsed line may cut it
        // off.
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.app_icon)
            .setContentTitle(title ?: context.getString(R.string.app_name))
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }

    /** Tells that [pair] is calling while Data Saver keeps the call from coming through; a tap opens the app. */
    fun createNotification(pair: PhonePair): Notification {
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(DATA_SAVER_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.data_saver_channel_name))
                .build()
        )
        // Same name rule as CallNotificationManager: family name first, and the number when both
        // parts are blank.
        val name = "${pair.address.lastName} ${pair.address.firstName}".trim().ifEmpty { pair.number.number }
        val tap = Intent(context, NotificationBroadcastReceiver::class.java).setAction(NotificationBroadcastReceiver.ACTION_DATA_SAVER_CHECK)
        // Returned, not posted: the caller chooses the id and when to post it.
        return NotificationCompat.Builder(context, DATA_SAVER_CHANNEL_ID)
            .setSmallIcon(R.drawable.app_icon)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.data_saver_incoming_message, name))
            .setContentIntent(PendingIntent.getBroadcast(context, 0, tap, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
            .build()
    }

    /**
     * These ids must differ from each other and from CallNotificationManager's 1 and 2, or the
     * notifications would replace each other.
     */
    companion object {
        private const val ID_MISSED_REMINDER = 8
        private const val ID_INFORMATION = 10
        private const val ID_DND = 11
        private const val CHANNEL_MISSED_REMINDER = "missed_reminder"
        private const val CHANNEL_INFORMATION = "information"
        private const val CHANNEL_DND = "dnd"
        private const val DATA_SAVER_CHANNEL_ID = "data_saver"
    }
}
