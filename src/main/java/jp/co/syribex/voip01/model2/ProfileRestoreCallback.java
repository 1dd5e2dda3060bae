/*
 * Applies a profile once the server accepts it. On an OK status it writes the number and four name
 * fields of the ProfileDto given at construction to ConfigStore, emits that object on the profile
 * subject and posts SettingsChangedEvent. Any other status posts SettingsErrorEvent with the
 * server's error text and changes nothing.
 */
package jp.co.syribex.voip01.model2;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import jp.co.syribex.voip01.VoIPDefine;
import jp.co.syribex.voip01.data.api.UserConfigResponse;
import jp.co.syribex.voip01.dto.ProfileDto;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;

public final class ProfileRestoreCallback implements Consumer<UserConfigResponse> {
    final ConfigViewModel viewModel;
    final ProfileDto profileDto;

    public ProfileRestoreCallback(ConfigViewModel viewModel, ProfileDto profileDto) {
        this.viewModel = viewModel;
        this.profileDto = profileDto;
    }

    @Override
    public final void accept(UserConfigResponse response) {
        String status = response.getStatus();
        VoIPDefine voIPDefine = VoIPDefine.INSTANCE;
        if (TextUtils.equals(status, voIPDefine.getSERVER_RESPONSE_OK())) {
            // All five fields are stored before the subject emits, so a subscriber reading
            // ConfigStore on notification sees the applied profile.
            viewModel.configRepository.setNumber(profileDto.number);
            viewModel.configRepository.setLastName(profileDto.lastName);
            viewModel.configRepository.setFirstName(profileDto.firstName);
            viewModel.configRepository.setLastKana(profileDto.lastKana);
            viewModel.configRepository.setFirstKana(profileDto.firstKana);
            viewModel.profileDtoSubject.onNext(profileDto);
            MessageBus messageBus = MessageBus.instance;
            messageBus.send(new AppEvent.SettingsChangedEvent());
        } else {
            MessageBus messageBus = MessageBus.instance;
            messageBus.send(new AppEvent.SettingsErrorEvent(response.getResults().getError()));
        }
    }
}
