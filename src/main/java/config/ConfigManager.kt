package config

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.syribex.freecall.data.api.FreeCallApi
import request.RequestManager
import user.UserDomain
import valueobject.ContactAddress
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

    fun ownNumber() = PhoneNumber(currentUser().number)

    fun ownAddress() = ContactAddress(
        preferences.getString("lastname", "")!!, preferences.getString("firstname", "")!!,
        preferences.getString("lastkana", "")!!, preferences.getString("firstkana", "")!!
    )

    /** Key tones on the keypad (setting keytouchtone: 1 = on). */
    fun keyToneSetting() = preferences.getLong("keytouchtone", 0L) == 1L

    val ringtoneId: Int
        get() = preferences.getLong("ringtone", 0L).toInt()

    companion object {
        private const val KEY_NUMBER = "number"
        private const val KEY_CORPORATION = "corporation"
    }
}
