/*
 * Shows a missed-call reminder notification with the push's "message" text, when the feature is
 * enabled and app settings do not suppress it.
 */
package jp.co.syribex.voip01.view.service.push.processor

import jp.co.syribex.voip01.view.service.push.PushMessageData
import config.ConfigManager
import javax.inject.Inject
import notification.NotificationManager

class OnMissedReminderMessageProcessor @Inject constructor(
    private val configManager: ConfigManager,
    private val notificationManager: NotificationManager
) : MessageProcessor {

    override fun process(pushMessageData: PushMessageData) {
        if (!configManager.isEnabled()) return

        // This is the same suppression rule as the information notification.
        if (configManager.getAppSettings().isSuppressed()) {
            return
        }

        // A push without a "message" value returns here, so no reminder is shown.
        val missedReminderMessage = pushMessageData.data[EXTRA_MESSAGE_ID] ?: return
        notificationManager.showMissedReminder(missedReminderMessage)
    }

    companion object {

        private const val EXTRA_MESSAGE_ID = "message"

        private val TAG = OnMissedReminderMessageProcessor::class.java.simpleName
    }
}
