package config

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Observable
import jp.co.syribex.freecall.data.api.FreeCallApi
import jp.co.syribex.freecall.data.api.response.ParentalControl
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The parental control settings as ConfigManager stores them (the setting "parentalcontrol"); off
 * while none is stored.
 */
@Singleton
class ParentalControlConfigManager @Inject constructor(@ApplicationContext context: Context) {
    private val preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun currentConfig(): ConfigInfo {
        val control = preferences.getString("parentalcontrol", null)
            ?.let { FreeCallApi.moshi.adapter(ParentalControl::class.java).fromJson(it) }
        return ConfigInfo(control?.state == 1, control?.lockInfo?.contacts == 1)
    }

    fun settings() = currentConfig()

    fun observeConfig(): Observable<ConfigInfo> = Observable.just(currentConfig())
}

/** [isLocked]: parental control is on; [contactsLocked]: it locks the contacts. */
data class ConfigInfo(val isLocked: Boolean, val contactsLocked: Boolean) {
    fun isRestricted() = isLocked && contactsLocked
}
