package jp.co.syribex.voip01.model2;

import io.reactivex.functions.Consumer;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import jp.co.syribex.voip01.VoIPDefine;
import jp.co.syribex.voip01.data.api.PushPushResponse;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;

@Metadata(
      bv = {1, 0, 2},
      d1 = "\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u0003H\n\u00a2\u0006\u0002\b\u0005",
      d2 = {"<anonymous>", "", "response", "Ljp/co/syribex/voip01/data/api/PushPushResponse;", "kotlin.jvm.PlatformType", "accept"},
      k = 3,
      mv = {1, 1, 9}
)
final class PushPushHandler<T> implements Consumer<PushPushResponse> {
   public static final PushPushHandler INSTANCE;

   static {
      PushPushHandler handler = new PushPushHandler();
      INSTANCE = handler;
   }

   @Override
   public final void accept(PushPushResponse response) {
      String status = response.getStatus();
      VoIPDefine voipDefine = VoIPDefine.INSTANCE;
      if(Intrinsics.areEqual(status, VoIPDefine.getSERVER_RESPONSE_OK())) {
         MessageBus messageBus = MessageBus.instance;
         MessageBus.send(new AppEvent.PushSucceeded());
      } else {
         MessageBus messageBus = MessageBus.instance;
         MessageBus.send(new AppEvent.PushErrorEvent(response.getResults().getError()));
      }
   }
}
