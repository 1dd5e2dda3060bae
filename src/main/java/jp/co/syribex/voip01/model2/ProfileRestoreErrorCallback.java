/*
 * Handles a thrown error from a profile restore request: logs it under the view model's tag and
 * posts a general AppEvent.ErrorMessage with the http_error string, not a SettingsErrorEvent.
 */
package jp.co.syribex.voip01.model2;

import android.util.Log;

import io.reactivex.functions.Consumer;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;

public final class ProfileRestoreErrorCallback implements Consumer<Throwable> {
    final ConfigViewModel viewModel;

    public ProfileRestoreErrorCallback(ConfigViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Throwable throwable) {
        String tag = viewModel.tag;
        Log.e(tag, throwable.getLocalizedMessage(), throwable);
        MessageBus messageBus = MessageBus.instance;
        String string = viewModel.app.getString(R.string.http_error);
        messageBus.send(new AppEvent.ErrorMessage(string));
    }
}
