package config

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton
import parentalcontrol.ConfigState

/**
 * The parental control settings, as the server last sent them (ConfigManager stores its answer), and
 * the lock of the settings tab.
 */
@Singleton
class ParentalControlConfigManager @Inject constructor(private val configManager: ConfigManager) {
    private val configs = BehaviorSubject.createDefault(load())
    private val events = BehaviorSubject.createDefault<ParentalControlEvent>(ParentalControlEvent.Initial)
    private var unlocked = false

    private fun load(): ConfigInfo = configManager.parentalControl().let {
        ConfigInfo(
            cutOff = it?.state == 1,
            outgoingRestrict = it?.lockInfo?.keypad == 1,
            incomingRestrict = it?.lockInfo?.contacts == 1,
            internationalRestrict = it?.lockInfo?.pointuser == 1,
            premiumRestrict = it?.lockInfo?.pointmaster == 1,
            recoveryMail = it?.email.orEmpty()
        )
    }

    fun currentConfig(): ConfigInfo = configs.value!!

    fun observeConfig(): Observable<ConfigInfo> = configs

    fun events(): Observable<ParentalControlEvent> = events

    fun configState(): ConfigState = if (currentConfig().cutOff) ConfigState.Set(unlocked) else ConfigState.NotSet

    /** Locks the settings tab again. */
    fun releaseLock() {
        unlocked = false
    }

    /** The settings as HistoryInfoViewModel reads them. */
    fun getConfig(): ConfigInfo = currentConfig()
}
