package config

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Observable
import jp.co.syribex.freecall.data.api.FreeCallApi
import jp.co.syribex.freecall.data.api.response.ParentalControl
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The parental-control settings, as ConfigManager keeps them from the server (key "parentalcontrol").
 */
@Singleton
class ParentalControlConfigManager @Inject constructor(@ApplicationContext context: Context) {
    private val preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun config(): ConfigInfo {
        val settings = preferences.getString(KEY, null)?.let { FreeCallApi.moshi.adapter(ParentalControl::class.java).fromJson(it) }
        return ConfigInfo(settings != null && settings.state != 0 && settings.lockInfo.keypad != 0)
    }

    /** The settings now, then each time they change. */
    fun configChanges(): Observable<ConfigInfo> = Observable.create { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key == KEY) emitter.onNext(config()) }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        emitter.setCancellable { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
        emitter.onNext(config())
    }

    private companion object {
        const val KEY = "parentalcontrol"
    }
}
