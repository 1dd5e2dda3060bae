/*
 * Tracks receipt of a transfer-complete push, then fetches the current request. Only an HTTP 404
 * reply leads to a reset of local data.
 */
package jp.co.syribex.voip01.view.service.push.processor

import analytics.AnalyticsEvent
import analytics.AnalyticsManager
import config.ConfigManager
import device.DeviceManager
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.voip01.view.service.push.PushMessageData
import request.RequestManager
import retrofit2.HttpException

class OnTransferCompleteMessageProcessor @Inject constructor(
    private val deviceManager: DeviceManager,
    private val requestManager: RequestManager,
    private val configManager: ConfigManager,
    private val analyticsManager: AnalyticsManager
): MessageProcessor {

    override fun process(pushMessageData: PushMessageData) {
        if (!configManager.isEnabled()) return
        analyticsManager.track(AnalyticsEvent(type = AnalyticsEvent.Type.ON_MESSAGE_RECEIVED_TRANSFER_COMPLETE))
        // The subscription is not kept, and the outcome is handled only in the callbacks below.
        requestManager.current()
            .subscribeBy(
                onError = { throwable ->
                    if (throwable is HttpException &&
                        throwable.code() == 404) {
                        // Only a 404 HttpException reaches here, and other errors and success do
                        // nothing. The reset is tracked before local data is cleared.
                        analyticsManager.track(AnalyticsEvent(type = AnalyticsEvent.Type.RESET_ALL_LOCAL_ONLY))
                        configManager.clearLocalData()
                        // This is checked after clearLocalData, so handleError runs only if the
                        // device still counts as registered after the clear.
                        if (deviceManager.isRegistered()) {
                            requestManager.handleError(throwable)
                        }
                    }
                },
                onSuccess = {
                }
            )
    }

    companion object {

        private val TAG: String = OnTransferCompleteMessageProcessor::class.java.simpleName
    }
}
