package user

import android.util.Log
import config.ConfigManager
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user of this install as [T] sees it, with the settings that the keep-alive service and the
 * ignore mode (do not disturb) read.
 */
@Singleton
class UserDomainService<T> @Inject constructor(private val configManager: ConfigManager) {
    fun domain() = configManager.currentUser().apply { isPersistent = configManager.isServiceEnabled() }

    fun currentUser() = domain()

    /** Turns ignore mode on or off on the server and here; a failure is logged. */
    fun setIgnoreMode(enabled: Boolean) {
        configManager.updateSettings(mapOf("ignore" to if (enabled) 1 else 0))
            .subscribeBy(onError = { Log.w(TAG, "ignore mode not changed", it) })
    }

    companion object {
        private val TAG = UserDomainService::class.java.simpleName
    }
}
