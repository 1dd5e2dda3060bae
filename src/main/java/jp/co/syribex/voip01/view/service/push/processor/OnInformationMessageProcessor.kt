/*
 * Shows an information notification built from the push's message, title and url, unless the
 * feature is disabled or app settings report suppression.
 */
package jp.co.syribex.voip01.view.service.push.processor

import jp.co.syribex.voip01.view.service.push.PushMessageData
import config.ConfigManager
import javax.inject.Inject
import notification.NotificationManager

class OnInformationMessageProcessor @Inject constructor(
    private val configManager: ConfigManager,
    private val notificationManager: NotificationManager
) : MessageProcessor {

    override fun process(pushMessageData: PushMessageData) {
        if (!configManager.isEnabled()) return

        // Either this check or isEnabled alone is enough to stop the notification.
        if (configManager.getAppSettings().isSuppressed()) {
            return
        }

        // A message is required, and without it nothing is shown. Title and url may be null and
        // are passed on as null.
        val message = pushMessageData.data[EXTRA_MESSAGE_ID] ?: return
        val title = pushMessageData.data[EXTRA_TITLE_ID]
        val url = pushMessageData.data[EXTRA_URL_ID]
        notificationManager.showInformation(message, title, url)
    }

    companion object {

        private const val EXTRA_MESSAGE_ID = "message"
        private const val EXTRA_TITLE_ID = "title"
        private const val EXTRA_URL_ID = "url"

        private val TAG = OnInformationMessageProcessor::class.java.simpleName
    }
}
