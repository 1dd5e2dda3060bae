package notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import me.leolin.shortcutbadger.ShortcutBadger
import javax.inject.Inject
import javax.inject.Singleton

/** The app's notifications, their channels and the launcher badge. */
@Singleton
class NotificationManager @Inject constructor(@ApplicationContext private val context: Context) {
    private val manager = NotificationManagerCompat.from(context)

    fun clearNotifications() = manager.cancelAll()

    fun clearChannels() = manager.notificationChannels.forEach { manager.deleteNotificationChannel(it.id) }

    fun clearBadges() {
        ShortcutBadger.removeCount(context)
    }
}
