/*
 * Passes the push's "data" value to the module manager as a server event. A push without that
 * value is ignored.
 */
package jp.co.syribex.voip01.view.service.push.processor

import jp.co.syribex.voip01.view.service.push.PushMessageData
import fennel.FennelModuleManager
import javax.inject.Inject

class OnServerEventMessageProcessor @Inject constructor(
    private val moduleManager: FennelModuleManager
) : MessageProcessor {

    /**
     * Unlike the other processors here, this one has no isEnabled check.
     */
    override fun process(pushMessageData: PushMessageData) {
        pushMessageData.data[EXTRA_DATA_ID]?.let { data ->
            moduleManager.handleServerEvent(data)
        }
    }

    companion object {

        private const val EXTRA_DATA_ID = "data"
    }
}
