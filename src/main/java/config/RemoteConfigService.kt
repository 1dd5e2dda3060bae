/*
 * Gives out Firebase Remote Config's ad_enabled flag as a StateFlow.
 */
package config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import javax.inject.Singleton

/** The settings the app reads from Firebase Remote Config. */
@Singleton
class RemoteConfigService @Inject constructor() {
    /**
     * Read once when the singleton is built; nothing here changes the flow afterwards.
     */
    private val adEnabled = MutableStateFlow(FirebaseRemoteConfig.getInstance().getBoolean("ad_enabled"))

    fun adEnabled(): StateFlow<Boolean> = adEnabled
}
