/*
 * Sets VolumeChangeBroadcastReceiver's RingtoneManager field: the injector holds one provider, and
 * injectMembers takes a value from it and hands it to the static injectRingtoneManager, which
 * assigns the field directly.
 */
package jp.co.syribex.callapp.infrastructure.receiver;

import javax.inject.Provider;

import dagger.MembersInjector;

import ringtone.RingtoneManager;

public final class VolumeChangeBroadcastReceiver_MembersInjector implements MembersInjector<VolumeChangeBroadcastReceiver> {
  private final Provider<RingtoneManager> ringtoneManagerProvider;

  public VolumeChangeBroadcastReceiver_MembersInjector(
      Provider<RingtoneManager> ringtoneManagerProvider) {
    this.ringtoneManagerProvider = ringtoneManagerProvider;
  }

  public static MembersInjector<VolumeChangeBroadcastReceiver> create(
      Provider<RingtoneManager> ringtoneManagerProvider) {
    return new VolumeChangeBroadcastReceiver_MembersInjector(ringtoneManagerProvider);
  }

  @Override
  public void injectMembers(VolumeChangeBroadcastReceiver instance) {
    injectRingtoneManager(instance, ringtoneManagerProvider.get());
  }

  public static void injectRingtoneManager(VolumeChangeBroadcastReceiver instance,
      RingtoneManager ringtoneManager) {
    // Direct field write, so the receiver's ringtoneManager field must be visible within this
    // package; the value is not checked for null.
    instance.ringtoneManager = ringtoneManager;
  }
}
