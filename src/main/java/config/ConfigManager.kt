package config

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import jp.co.syribex.freecall.data.api.FreeCallApi
import request.RequestManager
import user.UserDomain
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's account and settings, kept in SharedPreferences: the number under "number" and each
 * setting under its JSON name as the server sends it (numbers as Long, objects and lists as JSON).
 */
@Singleton
class ConfigManager @Inject constructor(
    @ApplicationContext context: Context,
    private val requestManager: RequestManager
) {
    private val preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun currentUser() = UserDomain(preferences.getString(KEY_NUMBER, "")!!)

    /**
     * Without a number, registers this install (the server issues a number); with one, fetches the
     * settings. Either way stores what the server answers and emits the user on the main thread.
     */
    fun loadConfig(): Single<UserDomain> {
        val request = if (currentUser().isEmpty()) {
            requestManager.api.postUserAccount().map {
                preferences.edit()
                    .putString(KEY_NUMBER, it.number)
                    .putString(KEY_CORPORATION, it.corporation)
                    .apply()
                store(it.config)
            }
        } else {
            requestManager.api.getUserConfig().map { store(it) }
        }
        return request.map { currentUser() }.observeOn(AndroidSchedulers.mainThread())
    }

    private fun store(settings: Any) {
        val json = FreeCallApi.moshi.adapter(Any::class.java)
        val editor = preferences.edit()
        (json.toJsonValue(settings) as Map<*, *>).forEach { (key, value) ->
            when (value) {
                null -> editor.remove(key as String)
                is String -> editor.putString(key as String, value)
                is Number -> editor.putLong(key as String, value.toLong())
                else -> editor.putString(key as String, json.toJson(value))
            }
        }
        editor.apply()
    }

    private val autoRemoval = BehaviorSubject.createDefault(AutoRemovalConfig(preferences.getLong(KEY_AUTO_REMOVAL_PERIOD, 0) != 0L))

    /** Whether the conversations' messages are removed after a period, now and on each change. */
    fun observeConfig(): Observable<AutoRemovalConfig> = autoRemoval

    fun getConfig(): AutoRemovalConfig = autoRemoval.value!!

    /** Keeps the messaging server's auto-removal period (seconds; 0: never). */
    fun updateAutoRemovalPeriod(period: Long) {
        preferences.edit().putLong(KEY_AUTO_REMOVAL_PERIOD, period).apply()
        autoRemoval.onNext(AutoRemovalConfig(period != 0L))
    }

    companion object {
        private const val KEY_NUMBER = "number"
        private const val KEY_CORPORATION = "corporation"
        private const val KEY_AUTO_REMOVAL_PERIOD = "auto_removal_period"
    }
}
