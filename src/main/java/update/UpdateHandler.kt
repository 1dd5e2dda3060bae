package update

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * The app's in-app update (Google Play, flexible): downloads an available update in the background
 * and tells [callback] when it is downloaded or failed; restart() installs it.
 */
class UpdateHandler(private val activity: Activity, private val requestCode: Int, private val callback: Callback) :
    InstallStateUpdatedListener {

    interface Callback {
        fun showUpdateDownloaded()
        fun showDownloadFailed()
    }

    // Made on first use: the handler is built with its activity, before the activity has a context.
    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(activity) }

    fun start() {
        appUpdateManager.registerListener(this)
        retry()
    }

    fun stop() = appUpdateManager.unregisterListener(this)

    /** Tells again of an update that was downloaded while the screen was away. */
    fun resume() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener {
            if (it.installStatus() == InstallStatus.DOWNLOADED) callback.showUpdateDownloaded()
        }
    }

    fun restart() {
        appUpdateManager.completeUpdate()
    }

    /** Asks the store for an update and starts its download if there is one. */
    fun retry() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { startUpdate(it) }
    }

    override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> callback.showUpdateDownloaded()
            InstallStatus.FAILED -> callback.showDownloadFailed()
        }
    }

    private fun startUpdate(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, requestCode)
        }
    }
}
