package jp.co.syribex.voip01.config;

import kotlin.Metadata;

import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.data.api.ApiClient;
import jp.co.syribex.voip01.infrastructure.di.ApplicationModule;

@Metadata(
   bv = {1, 0, 2},
   d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\u0018\u00002\u00020\u0001B\u001f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0014\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\n2\u0006\u0010\f\u001a\u00020\rR\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e",
   d2 = {"Ljp/co/syribex/voip01/domain/repository/DebugRepository;", "", "voipApp", "Ljp/co/syribex/voip01/VoIPApplication;", "ormaHolder", "Ljp/co/syribex/voip01/infrastructure/di/ApplicationModule$OrmaHolder;", "apiClient", "Ljp/co/syribex/voip01/data/api/VoIPApiClient;", "(Ljp/co/syribex/voip01/VoIPApplication;Ljp/co/syribex/voip01/infrastructure/di/ApplicationModule$OrmaHolder;Ljp/co/syribex/voip01/data/api/VoIPApiClient;)V", "requestDebugAppCsLog", "Lio/reactivex/Observable;", "Ljp/co/syribex/voip01/data/api/DebugAppCsLogResponse;", "log", "", "app_productRelease"},
   k = 1,
   mv = {1, 1, 9}
)
public final class DebugRepository {
   public final ApiClient apiClient;
   private final ApplicationModule.OrmaHolder ormaHolder;
   public final VoIPApplication voipApp;

   public DebugRepository(VoIPApplication voipApp, ApplicationModule.OrmaHolder ormaHolder, ApiClient apiClient) {
      this.voipApp = voipApp;
      this.ormaHolder = ormaHolder;
      this.apiClient = apiClient;
   }
}
