package jp.co.syribex.voip01.model2;

import android.util.Log;

import io.reactivex.functions.Consumer;

import kotlin.Metadata;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;

@Metadata(
      bv = {1, 0, 2},
      d1 = "\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u0003H\n\u00a2\u0006\u0002\b\u0005",
      d2 = {"<anonymous>", "", "throwable", "", "kotlin.jvm.PlatformType", "accept"},
      k = 3,
      mv = {1, 1, 9}
)
final class PushErrorHandler<T> implements Consumer<Throwable> {
   final PushMessageModel model;

   PushErrorHandler(PushMessageModel model) {
      this.model = model;
   }

   @Override
   public final void accept(Throwable throwable) {
      String logTag = PushMessageModel.getTag(this.model);
      Log.e(logTag, throwable.getLocalizedMessage(), throwable);
      MessageBus messageBus = MessageBus.instance;
      String message = PushMessageModel.getVoipApp(this.model).getString(R.string.http_error);
      MessageBus.send(new AppEvent.PushErrorEvent(message));
   }
}
