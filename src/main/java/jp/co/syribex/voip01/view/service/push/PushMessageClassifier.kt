/*
 * Picks the processor that handles a push message, based on the message's PushMessageType. Every
 * processor is injected as a Dagger Lazy, so a processor is only constructed when the first
 * message of its type arrives. Later messages of that type reuse the same Lazy instance, and the
 * classifier itself keeps no other state.
 */
package jp.co.syribex.voip01.view.service.push

import jp.co.syribex.voip01.view.service.push.processor.MessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnCallMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnInformationMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnKeepAliveMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnMissedReminderMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnServerEventMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnSyncMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnTransferCompleteMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnUnknownMessageProcessor
import dagger.Lazy
import javax.inject.Inject

class PushMessageClassifier @Inject constructor(
    private val onCallMessageProcessor: Lazy<OnCallMessageProcessor>,
    private val onSyncMessageProcessor: Lazy<OnSyncMessageProcessor>,
    private val onTransferCompleteMessageProcessor: Lazy<OnTransferCompleteMessageProcessor>,
    private val onKeepAliveMessageProcessor: Lazy<OnKeepAliveMessageProcessor>,
    private val onUnknownMessageProcessor: Lazy<OnUnknownMessageProcessor>,
    private val onMissedReminderMessageProcessor: Lazy<OnMissedReminderMessageProcessor>,
    private val onInformationMessageProcessor: Lazy<OnInformationMessageProcessor>,
    private val onServerEventMessageProcessor: Lazy<OnServerEventMessageProcessor>
) {
    /**
     * The when is an expression with type checks and no else branch, so the compiler requires it
     * to cover every PushMessageType subtype; adding a subtype will not compile until a branch is
     * added here. For example, a message whose type is OnKeepAlive resolves
     * onKeepAliveMessageProcessor and returns its instance, and the caller then invokes process on
     * it.
     */
    fun classify(pushMessageData: PushMessageData): MessageProcessor {
        return when (pushMessageData.type) {
            is PushMessageType.OnCall -> onCallMessageProcessor.get()
            is PushMessageType.OnSync -> onSyncMessageProcessor.get()
            is PushMessageType.OnTransferComplete -> onTransferCompleteMessageProcessor.get()
            is PushMessageType.OnKeepAlive -> onKeepAliveMessageProcessor.get()
            is PushMessageType.OnUnknown -> onUnknownMessageProcessor.get()
            is PushMessageType.OnMissedReminder -> onMissedReminderMessageProcessor.get()
            is PushMessageType.OnInformation -> onInformationMessageProcessor.get()
            is PushMessageType.OnServerEvent -> onServerEventMessageProcessor.get()
        }
    }
}
