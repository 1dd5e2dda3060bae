package jp.co.syribex.voip01.config;

import kotlin.Metadata;

import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.data.api.ApiClient;
import jp.co.syribex.voip01.infrastructure.di.ApplicationModule;

@Metadata(
      bv = {1, 0, 2},
      d1 = "\0>\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u001f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u001c\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\n2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\rJ\u0014\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00100\n2\u0006\u0010\f\u001a\u00020\rJ\u0014\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\u00120\n2\u0006\u0010\u0013\u001a\u00020\rR\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014",
      d2 = {"Ljp/co/syribex/voip01/domain/repository/PushMessageRepository;", "", "voipApp", "Ljp/co/syribex/voip01/VoIPApplication;", "ormaHolder", "Ljp/co/syribex/voip01/infrastructure/di/ApplicationModule$OrmaHolder;", "apiClient", "Ljp/co/syribex/voip01/data/api/VoIPApiClient;", "(Ljp/co/syribex/voip01/VoIPApplication;Ljp/co/syribex/voip01/infrastructure/di/ApplicationModule$OrmaHolder;Ljp/co/syribex/voip01/data/api/VoIPApiClient;)V", "requestPushPush", "Lio/reactivex/Observable;", "Ljp/co/syribex/voip01/data/api/PushPushResponse;", "historyId", "", "silent", "requestPushReceived", "Ljp/co/syribex/voip01/data/api/PushReceivedResponse;", "requestUserEntryToken", "Ljp/co/syribex/voip01/data/api/UserEntryTokenResponse;", "token", "app_productRelease"},
      k = 1,
      mv = {1, 1, 9}
)
public final class PushMessageRepository {
   public final ApiClient apiClient;
   private final ApplicationModule.OrmaHolder ormaHolder;
   public final VoIPApplication voipApp;

   public PushMessageRepository(VoIPApplication voipApp, ApplicationModule.OrmaHolder ormaHolder, ApiClient apiClient) {
      this.voipApp = voipApp;
      this.ormaHolder = ormaHolder;
      this.apiClient = apiClient;
   }
}
