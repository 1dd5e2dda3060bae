package notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The app's notifications. */
@Singleton
class NotificationManager @Inject constructor(@ApplicationContext private val context: Context) {
    /** Removes every notification of the app. */
    fun clear() = NotificationManagerCompat.from(context).cancelAll()
}
