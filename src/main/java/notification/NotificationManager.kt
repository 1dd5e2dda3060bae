package notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import call.PhonePair
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.callapp.infrastructure.receiver.NotificationBroadcastReceiver
import jp.co.syribex.skyphone.R
import javax.inject.Inject
import javax.inject.Singleton

/** The app's notices outside a call. */
@Singleton
class NotificationManager @Inject constructor(@ApplicationContext private val context: Context) {
    private val manager = NotificationManagerCompat.from(context)

    /** Tells that [pair] is calling while Data Saver keeps the call from coming through; a tap opens the app. */
    fun createNotification(pair: PhonePair): Notification {
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(DATA_SAVER_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.data_saver_channel_name))
                .build()
        )
        val name = "${pair.address.lastName} ${pair.address.firstName}".trim().ifEmpty { pair.number.number }
        val tap = Intent(context, NotificationBroadcastReceiver::class.java).setAction(NotificationBroadcastReceiver.ACTION_DATA_SAVER_CHECK)
        return NotificationCompat.Builder(context, DATA_SAVER_CHANNEL_ID)
            .setSmallIcon(R.drawable.app_icon)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.data_saver_incoming_message, name))
            .setContentIntent(PendingIntent.getBroadcast(context, 0, tap, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
            .build()
    }

    private companion object {
        const val DATA_SAVER_CHANNEL_ID = "data_saver"
    }
}
