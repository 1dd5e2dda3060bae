/*
 * Builds a PushMessageClassifier that receives eight message processors as dagger.Lazy handles
 * instead of built objects. Each get() wraps every stored provider with DoubleCheck.lazy. A
 * processor is therefore not created until the classifier first asks its handle, and that handle
 * returns the same instance on every later request. The static create and newInstance methods
 * mirror the constructor and get(), so callers can supply either providers or Lazy values they
 * already hold.
 */
package jp.co.syribex.voip01.view.service.push;

import dagger.Lazy;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import jp.co.syribex.voip01.view.service.push.processor.OnCallMessageProcessor;
import jp.co.syribex.voip01.view.service.push.processor.OnInformationMessageProcessor;
import jp.co.syribex.voip01.view.service.push.processor.OnKeepAliveMessageProcessor;
import jp.co.syribex.voip01.view.service.push.processor.OnMissedReminderMessageProcessor;
import jp.co.syribex.voip01.view.service.push.processor.OnServerEventMessageProcessor;
import jp.co.syribex.voip01.view.service.push.processor.OnSyncMessageProcessor;
import jp.co.syribex.voip01.view.service.push.processor.OnTransferCompleteMessageProcessor;
import jp.co.syribex.voip01.view.service.push.processor.OnUnknownMessageProcessor;

public final class PushMessageClassifier_Factory implements Provider<PushMessageClassifier> {
  /**
   * Providers are kept unwrapped and wrapped anew on every get(). Two classifiers from this
   * factory therefore never share a Lazy handle, though they may share processors if a provider
   * itself reuses instances.
   */
  private final Provider<OnCallMessageProcessor> onCallMessageProcessorProvider;

  private final Provider<OnSyncMessageProcessor> onSyncMessageProcessorProvider;

  private final Provider<OnTransferCompleteMessageProcessor> onTransferCompleteMessageProcessorProvider;

  private final Provider<OnKeepAliveMessageProcessor> onKeepAliveMessageProcessorProvider;

  private final Provider<OnUnknownMessageProcessor> onUnknownMessageProcessorProvider;

  private final Provider<OnMissedReminderMessageProcessor> onMissedReminderMessageProcessorProvider;

  private final Provider<OnInformationMessageProcessor> onInformationMessageProcessorProvider;

  private final Provider<OnServerEventMessageProcessor> onServerEventMessageProcessorProvider;

  /**
   * Only stores the providers; none of them is called here, so constructing the factory builds no
   * processor.
   */
  public PushMessageClassifier_Factory(
      Provider<OnCallMessageProcessor> onCallMessageProcessorProvider,
      Provider<OnSyncMessageProcessor> onSyncMessageProcessorProvider,
      Provider<OnTransferCompleteMessageProcessor> onTransferCompleteMessageProcessorProvider,
      Provider<OnKeepAliveMessageProcessor> onKeepAliveMessageProcessorProvider,
      Provider<OnUnknownMessageProcessor> onUnknownMessageProcessorProvider,
      Provider<OnMissedReminderMessageProcessor> onMissedReminderMessageProcessorProvider,
      Provider<OnInformationMessageProcessor> onInformationMessageProcessorProvider,
      Provider<OnServerEventMessageProcessor> onServerEventMessageProcessorProvider) {
    this.onCallMessageProcessorProvider = onCallMessageProcessorProvider;
    this.onSyncMessageProcessorProvider = onSyncMessageProcessorProvider;
    this.onTransferCompleteMessageProcessorProvider = onTransferCompleteMessageProcessorProvider;
    this.onKeepAliveMessageProcessorProvider = onKeepAliveMessageProcessorProvider;
    this.onUnknownMessageProcessorProvider = onUnknownMessageProcessorProvider;
    this.onMissedReminderMessageProcessorProvider = onMissedReminderMessageProcessorProvider;
    this.onInformationMessageProcessorProvider = onInformationMessageProcessorProvider;
    this.onServerEventMessageProcessorProvider = onServerEventMessageProcessorProvider;
  }

  @Override
  public PushMessageClassifier get() {
    // Arguments follow PushMessageClassifier's constructor order: call, sync, transfer complete,
    // keep-alive, unknown, missed reminder, information, server event. Each is a Lazy of a
    // different type, so a swapped pair would not compile. Example: if the classifier only ever
    // calls get() on the keep-alive handle, just that one provider runs and the other seven are
    // never invoked.
    return newInstance(DoubleCheck.lazy(onCallMessageProcessorProvider), DoubleCheck.lazy(onSyncMessageProcessorProvider), DoubleCheck.lazy(onTransferCompleteMessageProcessorProvider), DoubleCheck.lazy(onKeepAliveMessageProcessorProvider), DoubleCheck.lazy(onUnknownMessageProcessorProvider), DoubleCheck.lazy(onMissedReminderMessageProcessorProvider), DoubleCheck.lazy(onInformationMessageProcessorProvider), DoubleCheck.lazy(onServerEventMessageProcessorProvider));
  }

  /**
   * Static equivalent of the constructor, returning the factory itself so it can be handed around
   * as a Provider of classifiers.
   */
  public static PushMessageClassifier_Factory create(
      Provider<OnCallMessageProcessor> onCallMessageProcessorProvider,
      Provider<OnSyncMessageProcessor> onSyncMessageProcessorProvider,
      Provider<OnTransferCompleteMessageProcessor> onTransferCompleteMessageProcessorProvider,
      Provider<OnKeepAliveMessageProcessor> onKeepAliveMessageProcessorProvider,
      Provider<OnUnknownMessageProcessor> onUnknownMessageProcessorProvider,
      Provider<OnMissedReminderMessageProcessor> onMissedReminderMessageProcessorProvider,
      Provider<OnInformationMessageProcessor> onInformationMessageProcessorProvider,
      Provider<OnServerEventMessageProcessor> onServerEventMessageProcessorProvider) {
    return new PushMessageClassifier_Factory(onCallMessageProcessorProvider, onSyncMessageProcessorProvider, onTransferCompleteMessageProcessorProvider, onKeepAliveMessageProcessorProvider, onUnknownMessageProcessorProvider, onMissedReminderMessageProcessorProvider, onInformationMessageProcessorProvider, onServerEventMessageProcessorProvider);
  }

  /**
   * Does no wrapping or caching of its own. Whatever Lazy behaviour the caller passes in is
   * exactly what the classifier receives, so plain non-memoizing Lazy values would lose the
   * single-instance guarantee that get() provides.
   */
  public static PushMessageClassifier newInstance(Lazy<OnCallMessageProcessor> onCallMessageProcessor,
      Lazy<OnSyncMessageProcessor> onSyncMessageProcessor,
      Lazy<OnTransferCompleteMessageProcessor> onTransferCompleteMessageProcessor,
      Lazy<OnKeepAliveMessageProcessor> onKeepAliveMessageProcessor,
      Lazy<OnUnknownMessageProcessor> onUnknownMessageProcessor,
      Lazy<OnMissedReminderMessageProcessor> onMissedReminderMessageProcessor,
      Lazy<OnInformationMessageProcessor> onInformationMessageProcessor,
      Lazy<OnServerEventMessageProcessor> onServerEventMessageProcessor) {
    return new PushMessageClassifier(onCallMessageProcessor, onSyncMessageProcessor, onTransferCompleteMessageProcessor, onKeepAliveMessageProcessor, onUnknownMessageProcessor, onMissedReminderMessageProcessor, onInformationMessageProcessor, onServerEventMessageProcessor);
  }
}
