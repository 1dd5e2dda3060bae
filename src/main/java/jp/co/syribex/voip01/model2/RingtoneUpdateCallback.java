/*
 * Applies a ringtone once the server accepts it. On an OK status it writes the ringtone given at
 * construction to ConfigStore, emits it on the ringtone subject and posts SettingsChangedEvent.
 * Any other status posts SettingsErrorEvent with the server's error text, leaving the old ringtone
 * in place.
 */
package jp.co.syribex.voip01.model2;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import jp.co.syribex.voip01.VoIPDefine;
import jp.co.syribex.voip01.data.api.UserConfigResponse;
import jp.co.syribex.voip01.config.ConfigStore;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;

public final class RingtoneUpdateCallback implements Consumer<UserConfigResponse> {
    final ConfigViewModel viewModel;
    final String ringtone;

    public RingtoneUpdateCallback(ConfigViewModel viewModel, String ringtone) {
        this.viewModel = viewModel;
        this.ringtone = ringtone;
    }

    @Override
    public final void accept(UserConfigResponse response) {
        String status = response.getStatus();
        VoIPDefine voIPDefine = VoIPDefine.INSTANCE;
        if (TextUtils.equals(status, voIPDefine.getSERVER_RESPONSE_OK())) {
            ConfigStore configStore = viewModel.configRepository;
            String key = configStore.ringtoneKey;
            String str = ringtone;
            // Stored before the subject emits, matching the order the ConfigViewModel setters use.
            configStore.putString(key, str);
            viewModel.ringtoneSubject.onNext(ringtone);
            MessageBus messageBus = MessageBus.instance;
            messageBus.send(new AppEvent.SettingsChangedEvent());
        } else {
            MessageBus messageBus = MessageBus.instance;
            messageBus.send(new AppEvent.SettingsErrorEvent(response.getResults().getError()));
        }
    }
}
