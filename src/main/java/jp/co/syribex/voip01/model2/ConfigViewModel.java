/*
 * Keeps the user's settings as BehaviorSubjects, each seeded in the constructor from ConfigStore.
 * It exposes them as Observables and as getters that read each subject's current value. The
 * ignore, bitrate-mode and VoIP-service setters first call ConfigStore.requestUserConfig. Only
 * when the reply status equals the server OK value do they write the store, emit on the subject
 * and post MessageBus events; any other status posts a SettingsErrorEvent, and a thrown error goes
 * to SettingsErrorCallback. The other callback classes in this package write the package-private
 * subjects and the store directly, so each change must update both to keep them in step.
 */
package jp.co.syribex.voip01.model2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.VoIPDefine;
import jp.co.syribex.voip01.data.api.UserConfigResponse;
import jp.co.syribex.voip01.dto.ProfileDto;
import jp.co.syribex.voip01.config.ConfigStore;
import jp.co.syribex.voip01.config.ContactRepository;
import jp.co.syribex.voip01.config.HistoryRepository;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;
import jp.co.syribex.voip01.presentation.service.VoIPService;

/**
 * The subjects hold the live values, and ConfigStore keeps them across restarts; after every
 * change they should agree.
 */
public final class ConfigViewModel {
    /**
     * Log tag read by the error callbacks in this package through their viewModel field.
     */
    final String tag = ConfigViewModel.class.getSimpleName();

    /**
     * Package-private subjects are emitted on by this class and by the callback classes in this
     * package; the public ones can also be emitted on from outside, which changes what observers
     * see without writing ConfigStore.
     */
    final BehaviorSubject<ProfileDto> profileDtoSubject;
    public final BehaviorSubject<String> identifierSubject;
    final BehaviorSubject<String> ringtoneSubject;
    public final BehaviorSubject<Boolean> vibSubject;
    public final BehaviorSubject<Boolean> ignoreSubject;
    public final BehaviorSubject<String> notificationSubject;
    final BehaviorSubject<String> bitrateModeSubject;
    public final BehaviorSubject<Boolean> touchtonesSubject;
    public final BehaviorSubject<Boolean> volumeSubject;
    final BehaviorSubject<Boolean> voipServiceSubject;
    public final BehaviorSubject<Boolean> allowContactsOnlySubject;
    final BehaviorSubject<Boolean> allowPermissionSubject;
    public final BehaviorSubject<String> currentTabIdSubject;
    public final VoIPApplication app;

    public final ConfigStore configRepository;
    final ContactRepository contactRepository;
    final HistoryRepository historyRepository;

    /**
     * Each Observable below is the same instance as its subject, typed so these fields offer no
     * onNext; as a BehaviorSubject it replays its latest value, so a new subscriber gets the
     * current setting at once.
     */
    public final Observable<ProfileDto> profileDto;
    private final Observable<String> identifier;
    public final Observable<String> ringtone;
    public final Observable<Boolean> vib;
    public final Observable<Boolean> ignore;
    public final Observable<String> notification;
    public final Observable<String> bitrateMode;
    public final Observable<Boolean> touchtones;
    public final Observable<Boolean> volume;
    public final Observable<Boolean> voipService;
    public final Observable<Boolean> allowContactsOnly;
    private final Observable<Boolean> allowPermission;
    private final Observable<String> currentTabId;

    public ConfigViewModel(VoIPApplication voipApp, ConfigStore configRepository, ContactRepository contactRepository, HistoryRepository historyRepository) {
        this.app = voipApp;
        this.configRepository = configRepository;
        this.contactRepository = contactRepository;
        this.historyRepository = historyRepository;
        // The profile is built from five stored fields in the order number, last name, first name,
        // last kana, first kana; ResetAllCallback and ResetNumberCallback rebuild it in the same
        // order.
        profileDtoSubject = BehaviorSubject.createDefault(new ProfileDto(
                configRepository.getNumber(),
                configRepository.getLastName(),
                configRepository.getFirstName(),
                configRepository.getLastKana(),
                configRepository.getFirstKana()
                ));
        identifierSubject = BehaviorSubject.createDefault(configRepository.getIdentifier());
        ringtoneSubject = BehaviorSubject.createDefault(configRepository.getRingtone());
        vibSubject = BehaviorSubject.createDefault(configRepository.getVib());
        ignoreSubject = BehaviorSubject.createDefault(configRepository.getIgnore());
        notificationSubject = BehaviorSubject.createDefault(configRepository.getNotification());
        bitrateModeSubject = BehaviorSubject.createDefault(configRepository.getBitrateMode());
        touchtonesSubject = BehaviorSubject.createDefault(configRepository.getTouchtones());
        volumeSubject = BehaviorSubject.createDefault(configRepository.getVolume());
        voipServiceSubject = BehaviorSubject.createDefault(configRepository.getVoipService());
        // Seeded from the rejectNotRegistered entry, the same key setAllowContactsOnly writes.
        allowContactsOnlySubject = BehaviorSubject.createDefault(configRepository.getRejectNotRegistered());
        allowPermissionSubject = BehaviorSubject.createDefault(configRepository.getAllowPermission());
        currentTabIdSubject = BehaviorSubject.createDefault(configRepository.getCurrentTabId());
        // Assigned after the subjects exist, because each view aliases the subject created above
        // it.
        profileDto = profileDtoSubject;
        identifier = identifierSubject;
        ringtone = ringtoneSubject;
        vib = vibSubject;
        ignore = ignoreSubject;
        notification = notificationSubject;
        bitrateMode = bitrateModeSubject;
        touchtones = touchtonesSubject;
        volume = volumeSubject;
        voipService = voipServiceSubject;
        allowContactsOnly = allowContactsOnlySubject;
        allowPermission = allowPermissionSubject;
        currentTabId = currentTabIdSubject;
    }

    /**
     * Every subject is created with a default, so getValue returns a held value from construction
     * onward, whatever the store returned then or was last emitted.
     */
    public final ProfileDto getProfile() {
        return profileDtoSubject.getValue();
    }

    public final String getIdentifier() {
        return identifierSubject.getValue();
    }

    /**
     * Nothing local changes when this is called; the store, subject, notification manager and
     * events are updated only inside the success callback.
     */
    public final void setIgnore(final boolean value) {

        final ConfigViewModel viewModel = this;
        // The new value goes in the sixth of the eight setting slots; the other slots are null.
        ConfigStore.requestUserConfig(configRepository,
                null, null, null, null, null, value, null, null,
                223)
                .subscribe(
                        new Consumer<UserConfigResponse>() {
                            @Override
                            public final void accept(UserConfigResponse response) {
                                String status = response.getStatus();
                                VoIPDefine voIPDefine = VoIPDefine.INSTANCE;
                                // TextUtils.equals compares without throwing on null, so a missing
                                // status falls into the error branch unless the OK constant is
                                // null too.
                                if (TextUtils.equals(status, voIPDefine.getSERVER_RESPONSE_OK())) {
                                    ConfigStore configStore = configRepository;
                                    // The store is written before the subject emits, so a
                                    // subscriber that reads ConfigStore when notified sees the new
                                    // value.
                                    configStore.putBoolean(configStore.ignoreKey, value);
                                    ignoreSubject.onNext(value);
                                    // The notification manager is switched only after the server
                                    // accepts, so it follows the stored value.
                                    if (value) {
                                        app.notificationManager.onIgnoreEnabled();
                                    } else {
                                        app.notificationManager.onIgnoreDisabled();
                                    }
                                    MessageBus messageBus = MessageBus.instance;
                                    // SettingsChangedEvent is posted before IgnoreChangedEvent,
                                    // which carries the new value.
                                    messageBus.send(new AppEvent.SettingsChangedEvent());
                                    messageBus.send(new AppEvent.IgnoreChangedEvent(value));
                                } else {
                                    // On a non-OK status the store and subject keep their old
                                    // values, so a UI bound to the subject stays on the previous
                                    // setting; only the server's error text is posted.
                                    MessageBus messageBus = MessageBus.instance;
                                    messageBus.send(new AppEvent.SettingsErrorEvent(response.getResults().getError()));
                                }
                            }
                        },
                new SettingsErrorCallback(viewModel));
    }

    public final String getNotification() {
        return notificationSubject.getValue();
    }

    /**
     * Same request, check and update as setIgnore, with the value in the seventh slot; on success
     * it writes a string entry and posts only SettingsChangedEvent.
     */
    public final void setBitrateMode(final String value) {

        final ConfigViewModel viewModel = this;
        // The last argument is a bit mask of the preceding arguments that keep their defaults
        ConfigStore.requestUserConfig(configRepository,
                null, null, null, null, null, null, value, null,
                191)
                .subscribe(
                        new Consumer<UserConfigResponse>() {
                            @Override
                            public final void accept(UserConfigResponse response) {
                                String status = response.getStatus();
                                VoIPDefine voIPDefine = VoIPDefine.INSTANCE;
                                if (TextUtils.equals(status, voIPDefine.getSERVER_RESPONSE_OK())) {
                                    ConfigStore configStore = configRepository;
                                    configStore.putString(configStore.bitrateModeKey, value);
                                    bitrateModeSubject.onNext(value);
                                    MessageBus messageBus = MessageBus.instance;
                                    messageBus.send(new AppEvent.SettingsChangedEvent());
                                } else {
                                    MessageBus messageBus = MessageBus.instance;
                                    messageBus.send(new AppEvent.SettingsErrorEvent(response.getResults().getError()));
                                }
                            }
                        },
                new SettingsErrorCallback(viewModel));
    }

    public final String getBitrateMode() {
        return bitrateModeSubject.getValue();
    }

    /**
     * Same pattern with the value in the eighth slot; after the server accepts, the background
     * VoIPService is started or stopped to match.
     */
    public final void setVoipService(final boolean value) {

        final ConfigViewModel viewModel = this;
        ConfigStore.requestUserConfig(configRepository,
                null, null, null, null, null, null, null, value,
                127)
                .subscribe(
                        new Consumer<UserConfigResponse>() {
                            @Override
                            public final void accept(UserConfigResponse response) {
                                String status = response.getStatus();
                                VoIPDefine voIPDefine = VoIPDefine.INSTANCE;
                                if (TextUtils.equals(status, voIPDefine.getSERVER_RESPONSE_OK())) {
                                    ConfigStore configStore = configRepository;
                                    configStore.putBoolean(configStore.voipServiceKey, value);
                                    voipServiceSubject.onNext(value);
                                    // An explicit Intent for VoIPService built on the application
                                    // context; startService runs for true and stopService for
                                    // false, both after the store and subject are updated.
                                    Intent intent = new Intent((Context) app, VoIPService.class);
                                    if (value) {
                                        app.startService(intent);
                                    } else {
                                        app.stopService(intent);
                                    }
                                    MessageBus messageBus = MessageBus.instance;
                                    messageBus.send(new AppEvent.SettingsChangedEvent());
                                } else {
                                    MessageBus messageBus = MessageBus.instance;
                                    messageBus.send(new AppEvent.SettingsErrorEvent(response.getResults().getError()));
                                }
                            }
                        },
                new SettingsErrorCallback(viewModel));
    }

    public final boolean getVoipService() {
        return voipServiceSubject.getValue();
    }

    /**
     * Local only: no server request and no MessageBus event; writes the rejectNotRegistered key
     * and then emits.
     */
    public final void setAllowContactsOnly(boolean value) {

        ConfigStore configRepository = this.configRepository;
        String key = configRepository.rejectNotRegisteredKey;

        configRepository.putBoolean(key, value);

        allowContactsOnlySubject.onNext(value);
    }

    /**
     * Local only, like setAllowContactsOnly: store first, then the subject.
     */
    public final void setAllowPermission(boolean value) {

        ConfigStore configRepository = this.configRepository;
        String key = configRepository.allowPermissionKey;

        configRepository.putBoolean(key, value);

        allowPermissionSubject.onNext(value);
    }

    public final boolean getAllowPermission() {
        return allowPermissionSubject.getValue();
    }

    public final String getCurrentTabId() {
        return currentTabIdSubject.getValue();
    }

    /**
     * Compares exact text with the number in ConfigStore, not the profile subject, so the argument
     * must match the stored form; numbers stored by NumberResponseCallback go through
     * NumberFormatter.format first.
     */
    public final boolean isMyNumber(String number) {

        return TextUtils.equals(number, configRepository.getNumber());
    }
}
