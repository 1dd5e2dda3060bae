package config

import android.content.Context
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import jp.co.syribex.freecall.data.api.FreeCallApi
import jp.co.syribex.freecall.data.api.response.Config
import jp.co.syribex.freecall.data.api.response.UserAccountDeleteResponse
import jp.co.syribex.freecall.data.api.response.UserAccountPostResponse
import request.RequestManager
import user.UserDomain
import valueobject.PhoneNumber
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

    fun isRegistered() = !currentUser().isEmpty()

    fun currentNumber() = PhoneNumber(currentUser().number)

    /** Deletes this install's account on the server; the caller clears what the install keeps. */
    fun deleteUserAccount(): Single<UserAccountDeleteResponse> =
        requestManager.api.deleteUserAccount().observeOn(AndroidSchedulers.mainThread())

    /** Has the server issue a new number to this install, and stores it with the settings. */
    fun postUserAccount(): Single<UserAccountPostResponse> = requestManager.api.postUserAccount()
        .doOnSuccess { storeAccount(it.number, it.corporation, it.config) }
        .observeOn(AndroidSchedulers.mainThread())

    /** Reads this install's account from the server again and stores its number and settings. */
    fun refreshSettings() {
        requestManager.api.getUserAccount().subscribeBy(
            onError = { Log.w(ConfigManager::class.java.simpleName, "settings refresh failed", it) },
            onSuccess = { storeAccount(it.number, it.corporation, it.config) }
        )
    }

    private fun storeAccount(number: String, corporation: String, config: Config) {
        preferences.edit().putString(KEY_NUMBER, number).putString(KEY_CORPORATION, corporation).apply()
        store(config)
    }

    companion object {
        private const val KEY_NUMBER = "number"
        private const val KEY_CORPORATION = "corporation"
    }
}
