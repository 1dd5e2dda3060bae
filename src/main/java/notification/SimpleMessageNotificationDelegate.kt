package notification

import android.content.Intent
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import device.AppActivityStarter
import jp.co.syribex.callapp.infrastructure.receiver.NotificationBroadcastDelegate
import jp.co.syribex.callapp.infrastructure.receiver.NotificationBroadcastReceiver
import javax.inject.Inject

/** The simple-message notification's actions: a tap opens the main screen; "ignore" leaves nothing to do. */
class SimpleMessageNotificationDelegate @Inject constructor(
    private val appActivityStarter: AppActivityStarter
) : NotificationBroadcastDelegate {
    override fun delegate(intent: Intent) {
        if (intent.action == NotificationBroadcastReceiver.ACTION_SIMPLE_MESSAGE_CHECK) {
            appActivityStarter.startMain()
        }
    }
}

@Module
@InstallIn(SingletonComponent::class)
interface SimpleMessageNotificationModule {
    @Binds
    fun notificationBroadcastDelegate(delegate: SimpleMessageNotificationDelegate): NotificationBroadcastDelegate
}
