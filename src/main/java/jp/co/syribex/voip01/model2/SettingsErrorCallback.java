/*
 * Handles a thrown error from a settings request, used by the three server-backed ConfigViewModel
 * setters: logs it under the view model's tag and posts SettingsErrorEvent with the app's
 * http_error string.
 */
package jp.co.syribex.voip01.model2;

import android.util.Log;

import io.reactivex.functions.Consumer;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;

public final class SettingsErrorCallback implements Consumer<Throwable> {
    final ConfigViewModel viewModel;

    public SettingsErrorCallback(ConfigViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Throwable throwable) {
        String tag = viewModel.tag;
        Log.e(tag, throwable.getLocalizedMessage(), throwable);
        MessageBus messageBus = MessageBus.instance;
        String string = viewModel.app.getString(R.string.http_error);
        messageBus.send(new AppEvent.SettingsErrorEvent(string));
    }
}
