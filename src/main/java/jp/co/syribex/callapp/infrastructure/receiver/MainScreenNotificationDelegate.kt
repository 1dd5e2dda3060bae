package jp.co.syribex.callapp.infrastructure.receiver

import android.content.Intent
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import device.AppActivityStarter
import javax.inject.Inject

/** A tap on a simple message's notification opens the main screen; dismissing it needs nothing more. */
class MainScreenNotificationDelegate @Inject constructor(
    private val appActivityStarter: AppActivityStarter
) : NotificationBroadcastDelegate {
    override fun delegate(intent: Intent) {
        if (intent.action == NotificationBroadcastReceiver.ACTION_SIMPLE_MESSAGE_CHECK) appActivityStarter.startMain()
    }

    @Module
    @InstallIn(SingletonComponent::class)
    interface Binding {
        @Binds
        fun delegate(delegate: MainScreenNotificationDelegate): NotificationBroadcastDelegate
    }
}
