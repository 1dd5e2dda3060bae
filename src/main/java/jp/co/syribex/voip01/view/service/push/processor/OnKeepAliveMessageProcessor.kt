/*
 * Answers a keep-alive push by asking the push message manager to send a keep-alive, but only
 * while config reports the feature enabled. The payload is never read.
 */
package jp.co.syribex.voip01.view.service.push.processor

import jp.co.syribex.voip01.view.service.push.PushMessageData
import config.ConfigManager
import javax.inject.Inject
import pushmessage.PushMessageManager

class OnKeepAliveMessageProcessor @Inject constructor(
    private val configManager: ConfigManager,
    private val pushMessageManager: PushMessageManager
) : MessageProcessor {

    override fun process(pushMessageData: PushMessageData) {
        if (!configManager.isEnabled()) return
        pushMessageManager.sendKeepAlive()
    }
}
