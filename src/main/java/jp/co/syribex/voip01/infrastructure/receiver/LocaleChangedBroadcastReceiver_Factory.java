/*
 * Builds a LocaleChangedBroadcastReceiver for the javax.inject Provider graph, passing it the
 * single PointRefundManager obtained from the stored provider.
 */
package jp.co.syribex.voip01.infrastructure.receiver;

import javax.inject.Provider;

import refund.PointRefundManager;

public final class LocaleChangedBroadcastReceiver_Factory implements Provider<LocaleChangedBroadcastReceiver> {
  private final Provider<PointRefundManager> pointRefundManagerProvider;

  public LocaleChangedBroadcastReceiver_Factory(
      Provider<PointRefundManager> pointRefundManagerProvider) {
    this.pointRefundManagerProvider = pointRefundManagerProvider;
  }

  @Override
  public LocaleChangedBroadcastReceiver get() {
    // Each call asks the provider for a PointRefundManager and constructs a new receiver, so two
    // get() calls give two receivers, which share a manager only if the provider reuses one.
    return newInstance(pointRefundManagerProvider.get());
  }

  public static LocaleChangedBroadcastReceiver_Factory create(
      Provider<PointRefundManager> pointRefundManagerProvider) {
    return new LocaleChangedBroadcastReceiver_Factory(pointRefundManagerProvider);
  }

  public static LocaleChangedBroadcastReceiver newInstance(PointRefundManager pointRefundManager) {
    return new LocaleChangedBroadcastReceiver(pointRefundManager);
  }
}
