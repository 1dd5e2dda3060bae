package jp.co.syribex.voip01.view.service.push.processor

import gf.subscribeDefault
import gj.HistoryDomainService
import ij.PointCallMasterDomainService
import ij.PointCallUserDomainService
import jp.co.syribex.voip01.view.service.push.PushMessageData
import jp.co.syribex.voip01.view.service.push.PushMessageSubType
import jp.co.syribex.voip01.view.service.push.PushMessageType
import zg.ConfigManager

class OnSyncMessageProcessor(
    private val configManager: ConfigManager,
    private val historyDomainService: HistoryDomainService,
    private val pointCallMasterDomainService: PointCallMasterDomainService,
    private val pointCallUserDomainService: PointCallUserDomainService
): MessageProcessor  {

    override fun process(pushMessageData: PushMessageData) {
        if (!configManager.isEnabled()) return

        // Only OnSync-typed data may be routed here. Any other type makes this cast throw.
        val type: PushMessageType.OnSync = pushMessageData.type as PushMessageType.OnSync
        when(type.subType) {
            PushMessageSubType.ON_SYNC_CALL_HISTORY -> {
                // History sync starts from the stored last sync time.
                historyDomainService.syncHistory(syncTimeMillis = configManager.getLastSyncTime())
            }

            PushMessageSubType.ON_SYNC_CONFIG -> {
                // The emitted account is ignored. Only the subscription is made.
                pointCallMasterDomainService.observeAccount().subscribeDefault { }
            }

            else -> {/* do nothing */}
        }
    }

    companion object {

        private val TAG = OnSyncMessageProcessor::class.java.simpleName
    }
}
