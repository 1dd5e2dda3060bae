/*
 * Handles the reply to a number fetch and then sends a second request. When the first reply is OK,
 * it formats the returned number and sends the current profile's four name fields through
 * ConfigStore.requestUserConfig. Only when that second reply is also OK does it set the number on
 * the profile, write all five profile fields to the store, emit the profile and post
 * ProfileRestoredEvent. A non-OK status at either step posts NumberFetchErrorEvent with the
 * server's error text; a thrown error from the second request posts it with the http_error string.
 */
package jp.co.syribex.voip01.model2;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.functions.Consumer;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.VoIPDefine;
import jp.co.syribex.voip01.data.api.UserConfigResponse;
import jp.co.syribex.voip01.data.api.UserGetNumberResponse;
import jp.co.syribex.voip01.dto.ProfileDto;
import jp.co.syribex.voip01.config.ConfigStore;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;
import jp.co.syribex.voip01.util.NumberFormatter;

public final class NumberResponseCallback implements Consumer<UserGetNumberResponse> {
    final ConfigViewModel viewModel;

    public NumberResponseCallback(ConfigViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(UserGetNumberResponse response) {
        String status = response.getStatus();
        VoIPDefine voIPDefine = VoIPDefine.INSTANCE;
        if (TextUtils.equals(status, voIPDefine.getSERVER_RESPONSE_OK())) {
            // This is the instance the subject holds, so the number is set on it only after the
            // second reply returns OK.
            final ProfileDto profileDto = viewModel.profileDtoSubject.getValue();
            NumberFormatter numberFormatter = NumberFormatter.INSTANCE;
            // Formatting happens before anything is stored, so the store and the profile hold the
            // formatted number that ConfigViewModel.isMyNumber compares against.
            final String number = NumberFormatter.format(response.getResults().getNumber());
            // The first setting slot is null; only the last name, first name, last kana and first
            // kana are sent, and the number stays local until the reply is OK.
            ConfigStore.requestUserConfig(viewModel.configRepository,
                    null, profileDto.lastName,
                    profileDto.firstName, profileDto.lastKana,
                    profileDto.firstKana, null,
                    null, null,
                    225)

                    .subscribe(new Consumer<UserConfigResponse>() {
                        @Override
                        public final void accept(UserConfigResponse response) {
                            String status = response.getStatus();
                            VoIPDefine voIPDefine = VoIPDefine.INSTANCE;
                            if (TextUtils.equals(status, voIPDefine.getSERVER_RESPONSE_OK())) {
                                // The subject's own instance is changed in place and the store is
                                // written before onNext emits that same object again, so
                                // subscribers are notified and can read the new values from
                                // either.
                                profileDto.setNumber(number);
                                viewModel.configRepository.setNumber(number);
                                viewModel.configRepository.setLastName(profileDto.lastName);
                                viewModel.configRepository.setFirstName(profileDto.firstName);
                                viewModel.configRepository.setLastKana(profileDto.lastKana);
                                viewModel.configRepository.setFirstKana(profileDto.firstKana);
                                viewModel.profileDtoSubject.onNext(profileDto);
                                MessageBus messageBus = MessageBus.instance;
                                messageBus.send(new AppEvent.ProfileRestoredEvent());
                            } else {
                                // A non-OK second reply leaves the profile and store untouched,
                                // even though the first reply succeeded.
                                MessageBus messageBus = MessageBus.instance;
                                messageBus.send(new AppEvent.NumberFetchErrorEvent(response.getResults().getError()));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Handles a thrown error from the second request the same way as
                        // NumberFetchErrorCallback.
                        @Override
                        public final void accept(Throwable throwable) {
                            String tag = viewModel.tag;
                            Log.e(tag, throwable.getLocalizedMessage(), throwable);
                            MessageBus messageBus = MessageBus.instance;
                            String string = viewModel.app.getString(R.string.http_error);
                            messageBus.send(new AppEvent.NumberFetchErrorEvent(string));
                        }
                    });
        } else {
            MessageBus messageBus = MessageBus.instance;
            messageBus.send(new AppEvent.NumberFetchErrorEvent(response.getResults().getError()));
        }
    }
}
