/*
 * Handles the reply to a number reset. On an OK status it stores an empty number and emits a new
 * ProfileDto rebuilt from the store, so the stored names are kept. It then posts ResetDoneEvent,
 * the same event a full reset sends. Any other status posts ResetErrorEvent with the server's
 * error text.
 */
package jp.co.syribex.voip01.model2;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import jp.co.syribex.voip01.VoIPDefine;
import jp.co.syribex.voip01.data.api.UserResetResponse;
import jp.co.syribex.voip01.dto.ProfileDto;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;

public final class ResetNumberCallback implements Consumer<UserResetResponse> {
    final ConfigViewModel viewModel;

    public ResetNumberCallback(ConfigViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(UserResetResponse response) {
        String status = response.getStatus();
        VoIPDefine voIPDefine = VoIPDefine.INSTANCE;
        if (TextUtils.equals(status, voIPDefine.getSERVER_RESPONSE_OK())) {
            viewModel.configRepository.setNumber("");
            // A new object is built rather than changing the one the subject holds, and its number
            // is read back from the store just written.
            viewModel.profileDtoSubject.onNext(new ProfileDto(
                    viewModel.configRepository.getNumber(),
                    viewModel.configRepository.getLastName(),
                    viewModel.configRepository.getFirstName(),
                    viewModel.configRepository.getLastKana(),
                    viewModel.configRepository.getFirstKana()
            ));
            MessageBus messageBus = MessageBus.instance;
            messageBus.send(new AppEvent.ResetDoneEvent());
        } else {
            MessageBus messageBus = MessageBus.instance;
            messageBus.send(new AppEvent.ResetErrorEvent(response.getResults().getError()));
        }
    }
}
