package config

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The parental control settings, read where ConfigManager stores the server's settings
 * ("parentalcontrol" as JSON in the preferences "config").
 */
@Singleton
class ParentalControlConfigManager @Inject constructor(@ApplicationContext context: Context) {
    private val preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun getConfig() = ParentalControlConfigInfo(
        preferences.getString("parentalcontrol", null)?.let { JSONObject(it).optInt("state") } ?: 0
    )

    fun observeConfig(): Observable<ParentalControlConfigInfo> = Observable.fromCallable(::getConfig)
}
