/*
 * Common contract every push handler implements, one call per message.
 */
package jp.co.syribex.voip01.view.service.push.processor

import jp.co.syribex.voip01.view.service.push.PushMessageData

interface MessageProcessor {

    fun process(pushMessageData: PushMessageData)

}
