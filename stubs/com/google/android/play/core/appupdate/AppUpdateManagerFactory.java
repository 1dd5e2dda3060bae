// A stand-in for Google Play's in-app update API (it needs the Play Store app): the store answers that no update is available.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {}

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override public Task<AppUpdateInfo> getAppUpdateInfo() {
                return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN));
            }

            // The listener is dropped here, so it never hears an install state, unlike Play Core,
            // which reports each download step to registered listeners.
            @Override public void registerListener(InstallStateUpdatedListener listener) {}

            @Override public void unregisterListener(InstallStateUpdatedListener listener) {}

            @Override public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
                return false;
            }

            @Override public Task<Void> completeUpdate() {
                return Tasks.forResult(null);
            }
        };
    }
}
