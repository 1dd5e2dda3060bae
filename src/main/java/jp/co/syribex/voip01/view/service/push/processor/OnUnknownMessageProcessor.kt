/*
 * Ignores every push it receives, because its process method has no effect.
 */
package jp.co.syribex.voip01.view.service.push.processor

import javax.inject.Inject
import jp.co.syribex.voip01.view.service.push.PushMessageData

class OnUnknownMessageProcessor @Inject constructor(
): MessageProcessor {

    override fun process(pushMessageData: PushMessageData) {
        /* no process */
    }
}
