/*
 * Sets the one pushMessageReceiver field on an existing PushMessageReceiveService. injectMembers
 * takes the value from the stored provider, while the static setter accepts one from the caller.
 */
package jp.co.syribex.voip01.view.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.co.syribex.voip01.view.service.push.PushMessageReceiver;

public final class PushMessageReceiveService_MembersInjector implements MembersInjector<PushMessageReceiveService> {
  private final Provider<PushMessageReceiver> pushMessageReceiverProvider;

  public PushMessageReceiveService_MembersInjector(
      Provider<PushMessageReceiver> pushMessageReceiverProvider) {
    this.pushMessageReceiverProvider = pushMessageReceiverProvider;
  }

  public static MembersInjector<PushMessageReceiveService> create(
      Provider<PushMessageReceiver> pushMessageReceiverProvider) {
    return new PushMessageReceiveService_MembersInjector(pushMessageReceiverProvider);
  }

  @Override
  public void injectMembers(PushMessageReceiveService instance) {
    injectPushMessageReceiver(instance, pushMessageReceiverProvider.get());
  }

  public static void injectPushMessageReceiver(PushMessageReceiveService instance,
      PushMessageReceiver pushMessageReceiver) {
    // This is a plain field write, so pushMessageReceiver must stay non-private and reachable from
    // this package.
    instance.pushMessageReceiver = pushMessageReceiver;
  }
}
