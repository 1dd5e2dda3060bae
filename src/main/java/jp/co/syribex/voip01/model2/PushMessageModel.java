package jp.co.syribex.voip01.model2;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.VoIPDefine;
import jp.co.syribex.voip01.data.api.UserEntryTokenResponse;
import jp.co.syribex.voip01.config.ConfigStore;
import jp.co.syribex.voip01.config.PushMessageRepository;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;

/**
 * プッシュ通知関連のリクエストを担う
 */
@Metadata(
      bv = {1, 0, 2},
      d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u001f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u000e\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\nJ\u0016\u0010\u0011\u001a\u00020\u000f2\u0006\u0010\u0012\u001a\u00020\n2\u0006\u0010\u0013\u001a\u00020\nR\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014",
      d2 = {"Ljp/co/syribex/voip01/domain/model/PushMessageModel;", "", "voipApp", "Ljp/co/syribex/voip01/VoIPApplication;", "pushMessageRepository", "Ljp/co/syribex/voip01/domain/repository/PushMessageRepository;", "configRepository", "Ljp/co/syribex/voip01/domain/repository/ConfigRepository;", "(Ljp/co/syribex/voip01/VoIPApplication;Ljp/co/syribex/voip01/domain/repository/PushMessageRepository;Ljp/co/syribex/voip01/domain/repository/ConfigRepository;)V", "TAG", "", "pushHistoryId", "pushRequestCount", "", "entryToken", "", "token", "pushPush", "historyId", "silent", "app_productRelease"},
      k = 1,
      mv = {1, 1, 9}
)
public final class PushMessageModel {
   private final ConfigStore configRepository;
   String pushHistoryId;
   int pushRequestCount;
   final PushMessageRepository pushMessageRepository;
   private final String tag;
   private final VoIPApplication voipApp;

   public PushMessageModel(VoIPApplication voipApp, PushMessageRepository pushMessageRepository, ConfigStore configRepository) {
      this.voipApp = voipApp;
      this.pushMessageRepository = pushMessageRepository;
      this.configRepository = configRepository;
      this.tag = Reflection.getOrCreateKotlinClass(PushMessageModel.class).getSimpleName();
      this.pushHistoryId = "";
   }

   public static final ConfigStore getConfigRepository(PushMessageModel model) {
      return model.configRepository;
   }

   public static final String getTag(PushMessageModel model) {
      return model.tag;
   }

   public static final VoIPApplication getVoipApp(PushMessageModel model) {
      return model.voipApp;
   }

   /**
    * プッシュトークンをサーバーに登録し、成功時は設定に保存する
    */
   public final void requestEntryToken(final String token) {
      Log.e(this.tag, "entryToken:token=" + token);
      PushMessageRepository repository = this.pushMessageRepository;
      Observable<UserEntryTokenResponse> observable = repository.apiClient.userEntryToken(token, VoIPApplication.getAccessKey(), repository.voipApp.getIdentifier(), VoIPApplication.getModelName(), VoIPApplication.getOsName(), VoIPApplication.getOsVersion(), repository.voipApp.getLang(), VoIPApplication.getTimeZone()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      observable.subscribe(new Consumer<UserEntryTokenResponse>() {
         @Override
         public final void accept(UserEntryTokenResponse response) {
            String status = response.getStatus();
            VoIPDefine voipDefine = VoIPDefine.INSTANCE;
            if(Intrinsics.areEqual(status, VoIPDefine.getSERVER_RESPONSE_OK())) {
               ConfigStore configStore = PushMessageModel.getConfigRepository(PushMessageModel.this);
               configStore.putString(configStore.pushTokenKey, token);
               MessageBus messageBus = MessageBus.instance;
               MessageBus.send(new AppEvent.EntryTokenSucceeded());
            } else {
               MessageBus messageBus = MessageBus.instance;
               MessageBus.send(new AppEvent.ApiErrorEvent(response.getResults().getError()));
            }
         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable throwable) {
            String logTag = PushMessageModel.getTag(PushMessageModel.this);
            Log.e(logTag, throwable.getLocalizedMessage(), throwable);
            MessageBus messageBus = MessageBus.instance;
            String message = PushMessageModel.getVoipApp(PushMessageModel.this).getString(R.string.http_error);
            MessageBus.send(new AppEvent.ApiErrorEvent(message));
         }
      });
   }
}
