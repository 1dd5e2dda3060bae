/*
 * Handles the reply to a full reset. On an OK status it clears all local state: every
 * SharedPreferences entry behind ConfigStore, all contacts and all history. It then reads every
 * setting back from the store and emits each on its subject, so observers get whatever the getters
 * return once the keys are gone. It then reruns the keypad contact lookup, clears notifications
 * and posts ResetDoneEvent. Any other status posts ResetErrorEvent with the server's error text.
 */
package jp.co.syribex.voip01.model2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import java.util.Map;

import jp.co.syribex.voip01.VoIPDefine;
import jp.co.syribex.voip01.data.api.UserResetResponse;
import jp.co.syribex.voip01.dto.ProfileDto;
import jp.co.syribex.voip01.config.ConfigStore;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;

public final class ResetAllCallback implements Consumer<UserResetResponse> {
    final ConfigViewModel viewModel;

    public ResetAllCallback(ConfigViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(UserResetResponse response) {
        String status = response.getStatus();
        VoIPDefine voIPDefine = VoIPDefine.INSTANCE;
        if (TextUtils.equals(status, voIPDefine.getSERVER_RESPONSE_OK())) {
            ConfigStore configStore = viewModel.configRepository;
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the getters called below already see the removed keys.
            SharedPreferences.Editor editor = configStore.preferences.edit();
            SharedPreferences preferences = configStore.preferences;
            Map<String, ?> all = preferences.getAll();
            // With an empty map there is nothing to remove and apply is skipped.
            if (!all.isEmpty()) {
                for (String key : all.keySet()) {
                    editor.remove(key);
                }
                editor.apply();
            }
            // Contacts and history are deleted before the subjects emit, so views refreshing on
            // those emissions find both empty.
            viewModel.contactRepository.dataSource.database.deleteFromContact().execute();
            viewModel.historyRepository.deleteAll();
            // The subjects are reseeded in the same order as in the ConfigViewModel constructor,
            // each from the same getter.
            viewModel.profileDtoSubject.onNext(new ProfileDto(viewModel.configRepository.getNumber(),
                    viewModel.configRepository.getLastName(),
                    viewModel.configRepository.getFirstName(),
                    viewModel.configRepository.getLastKana(),
                    viewModel.configRepository.getFirstKana()));
            viewModel.identifierSubject.onNext(viewModel.configRepository.getIdentifier());
            viewModel.ringtoneSubject.onNext(viewModel.configRepository.getRingtone());
            viewModel.vibSubject.onNext(viewModel.configRepository.getVib());
            viewModel.ignoreSubject.onNext(viewModel.configRepository.getIgnore());
            viewModel.notificationSubject.onNext(viewModel.configRepository.getNotification());
            viewModel.bitrateModeSubject.onNext(viewModel.configRepository.getBitrateMode());
            viewModel.touchtonesSubject.onNext(viewModel.configRepository.getTouchtones());
            viewModel.volumeSubject.onNext(viewModel.configRepository.getVolume());
            viewModel.voipServiceSubject.onNext(viewModel.configRepository.getVoipService());
            viewModel.allowContactsOnlySubject.onNext(viewModel.configRepository.getRejectNotRegistered());
            viewModel.allowPermissionSubject.onNext(viewModel.configRepository.getAllowPermission());
            viewModel.currentTabIdSubject.onNext(viewModel.configRepository.getCurrentTabId());
            // The keypad lookup is rerun with an empty string after the contacts are gone.
            viewModel.app.getKeypadModel().lookupContact("");
            viewModel.app.notificationManager.clear();
            // Ignore handling is switched off whatever value the ignore getter returned above.
            viewModel.app.notificationManager.onIgnoreDisabled();
            MessageBus messageBus = MessageBus.instance;
            messageBus.send(new AppEvent.ResetDoneEvent());
        } else {
            MessageBus messageBus = MessageBus.instance;
            messageBus.send(new AppEvent.ResetErrorEvent(response.getResults().getError()));
        }
    }
}
