/*
 * Reacts to a sync push by starting the sync named by its subtype. Call history syncs from the
 * last stored sync time, and config syncs account data through the point-call master service.
 * Other subtypes do nothing.
 */
package jp.co.syribex.voip01.view.service.push.processor

import config.ConfigManager
import history.HistoryDomainService
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.voip01.view.service.push.PushMessageData
import jp.co.syribex.voip01.view.service.push.PushMessageSubType
import jp.co.syribex.voip01.view.service.push.PushMessageType
import pointcall.PointCallMasterDomainService
import pointcall.PointCallUserDomainService

class OnSyncMessageProcessor @Inject constructor(
    private val configManager: ConfigManager,
    private val historyDomainService: HistoryDomainService,
    private val pointCallMasterDomainService: PointCallMasterDomainService,
    private val pointCallUserDomainService: PointCallUserDomainService
): MessageProcessor  {

    override fun process(pushMessageData: PushMessageData) {
        if (!configManager.isEnabled()) return

        // The cast throws ClassCastException if the push type is not OnSync, so only OnSync pushes
        // may be routed here.
        val type: PushMessageType.OnSync = pushMessageData.type as PushMessageType.OnSync
        when(type.subType) {
            PushMessageSubType.ON_SYNC_CALL_HISTORY -> {
                // The Disposable is dropped, so nothing here can cancel the sync once it starts.
                historyDomainService.syncHistory(syncTimeMillis = configManager.getLastSyncTime()).subscribeBy()
            }

            PushMessageSubType.ON_SYNC_CONFIG -> {
                pointCallMasterDomainService.observeAccount().subscribeBy { }
            }

            else -> {/* do nothing */}
        }
    }

    companion object {

        private val TAG = OnSyncMessageProcessor::class.java.simpleName
    }
}
