/*
 * Entry point between the messaging service and the app's push handling. Messages are routed
 * through the classifier to a processor. New tokens are forwarded to the push manager only when
 * push is enabled in config.
 */
package jp.co.syribex.voip01.view.service.push

import config.ConfigManager
import javax.inject.Inject
import pushmessage.PushMessageManager

class PushMessageReceiver @Inject constructor(
    private val configManager: ConfigManager,
    private val pushMessageManager: PushMessageManager,
    private val pushMessageClassifier: PushMessageClassifier
) {
    companion object {
        private val TAG = PushMessageReceiver::class.java.simpleName
    }

    fun onMessageReceived(pushMessageData: PushMessageData) {
        pushMessageClassifier.classify(pushMessageData).process(pushMessageData)
    }

    fun onNewToken(token: String?) {
        // Config is checked first, so when push is disabled even a valid token is dropped without
        // being stored.
        if (!configManager.isPushEnabled()) {
            return
        }

        if (token == null) {
            return
        }
        pushMessageManager.updateToken(token, false)
    }
}
