package config

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import jp.co.syribex.freecall.data.api.FreeCallApi
import jp.co.syribex.freecall.data.api.response.ParentalControl
import jp.co.syribex.skyphone.R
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

    // Settings of the settings tab. Those the server keeps are stored under their JSON name (as
    // store() writes them) and sent to it by update(); the others stay on this install.
    private val changes = PublishSubject.create<String>()
    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        key?.let { changes.onNext(it) }
    }.also { preferences.registerOnSharedPreferenceChangeListener(it) }

    private fun <T : Any> changesOf(key: String, value: () -> T): Observable<T> = changes.filter { it == key }.map { value() }
    private fun flag(key: String) = preferences.getLong(key, 0) == 1L

    /** The user whose number the call-waiting page is set up for. */
    val serverSpec: UserDomain get() = currentUser()
    val serverSpecChanges: Observable<UserDomain> = changesOf(KEY_NUMBER) { currentUser() }
    val notificationRepeat: Int get() = preferences.getLong(KEY_NOTIFICATION_REPEAT, 0).toInt()
    val notificationRepeatChanges: Observable<Int> = changesOf(KEY_NOTIFICATION_REPEAT) { notificationRepeat }
    val ringtoneId: Int get() = preferences.getLong(KEY_RINGTONE, 0).toInt()
    val ringtoneIdChanges: Observable<Int> = changesOf(KEY_RINGTONE) { ringtoneId }
    val callQualityId: Int get() = preferences.getLong(KEY_BITRATE_MODE, 0).toInt()
    val callQualityIdChanges: Observable<Int> = changesOf(KEY_BITRATE_MODE) { callQualityId }
    val callRecording: Boolean get() = flag(KEY_CALL_RECORDING)
    val callRecordingChanges: Observable<Boolean> = changesOf(KEY_CALL_RECORDING) { callRecording }
    val autoAnswer: Boolean get() = flag(KEY_AUTO_ANSWER)
    val autoAnswerChanges: Observable<Boolean> = changesOf(KEY_AUTO_ANSWER) { autoAnswer }
    val vibrateEnabled: Boolean get() = flag(KEY_VIBRATE)
    val vibrateEnabledChanges: Observable<Boolean> = changesOf(KEY_VIBRATE) { vibrateEnabled }
    val netUsageRestricted: Boolean get() = flag(KEY_NET_USAGE_RESTRICTED)
    val netUsageRestrictedChanges: Observable<Boolean> = changesOf(KEY_NET_USAGE_RESTRICTED) { netUsageRestricted }
    val globalDndEnabled: Boolean get() = flag(KEY_IGNORE)
    val globalDndEnabledChanges: Observable<Boolean> = changesOf(KEY_IGNORE) { globalDndEnabled }
    val speakerEnabled: Boolean get() = flag(KEY_SPEAKER)
    val speakerEnabledChanges: Observable<Boolean> = changesOf(KEY_SPEAKER) { speakerEnabled }
    val phonebookOnly: Boolean get() = flag(KEY_BLOCK_UNKNOWN)
    val phonebookOnlyChanges: Observable<Boolean> = changesOf(KEY_BLOCK_UNKNOWN) { phonebookOnly }
    val muted: Boolean get() = flag(KEY_MUTED)
    val mutedChanges: Observable<Boolean> = changesOf(KEY_MUTED) { muted }
    val callWaitingProvisioningUrl: String = context.getString(R.string.call_waiting_provisioning_url)

    /**
     * Saves the given settings at once; those the server keeps are then posted to it (user/config)
     * and its answer is stored.
     */
    fun update(
        phonebookOnly: Boolean? = null, globalDndEnabled: Boolean? = null, speakerEnabled: Boolean? = null,
        autoAnswer: Boolean? = null, vibrateEnabled: Boolean? = null, callRecording: Boolean? = null,
        muted: Boolean? = null, netUsageRestricted: Boolean? = null, callQualityId: Int? = null,
        notificationRepeat: Int? = null, ringtoneId: Int? = null, upnp: Boolean? = null
    ) {
        val values = mapOf(
            KEY_BLOCK_UNKNOWN to phonebookOnly, KEY_IGNORE to globalDndEnabled, KEY_SPEAKER to speakerEnabled,
            KEY_AUTO_ANSWER to autoAnswer, KEY_VIBRATE to vibrateEnabled, KEY_CALL_RECORDING to callRecording,
            KEY_MUTED to muted, KEY_NET_USAGE_RESTRICTED to netUsageRestricted, KEY_BITRATE_MODE to callQualityId,
            KEY_NOTIFICATION_REPEAT to notificationRepeat, KEY_RINGTONE to ringtoneId, KEY_UPNP to upnp
        ).mapNotNull { (key, value) -> value?.let { key to if (it is Boolean) (if (it) 1 else 0) else it as Int } }.toMap()
        val editor = preferences.edit()
        values.forEach { (key, value) -> editor.putLong(key, value.toLong()) }
        editor.apply()
        val posted = values.filterKeys { it in SERVER_KEYS }
        if (posted.isNotEmpty()) {
            requestManager.api.postUserConfig(posted)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ store(it) }, { Log.w("ConfigManager", "user/config", it) })
        }
    }

    /** The parental control settings as the server last sent them; null before it sent any. */
    fun parentalControl(): ParentalControl? =
        preferences.getString(KEY_PARENTAL_CONTROL, null)?.let { FreeCallApi.moshi.adapter(ParentalControl::class.java).fromJson(it) }

    fun storeParentalControl(parentalControl: ParentalControl) = store(mapOf(KEY_PARENTAL_CONTROL to parentalControl))

    /** The recovery mail of parental control, now and on each change. */
    fun recoveryMailChanges(): Observable<String> =
        changesOf(KEY_PARENTAL_CONTROL) { parentalControl()?.email.orEmpty() }.startWithItem(parentalControl()?.email.orEmpty())

    companion object {
        private const val KEY_NUMBER = "number"
        private const val KEY_CORPORATION = "corporation"
        private const val KEY_RINGTONE = "ringtone"
        private const val KEY_BITRATE_MODE = "bitratemode"
        private const val KEY_VIBRATE = "vibrate"
        private const val KEY_IGNORE = "ignore"
        private const val KEY_BLOCK_UNKNOWN = "blockunknown"
        private const val KEY_UPNP = "upnp"
        private const val KEY_PARENTAL_CONTROL = "parentalcontrol"
        private val SERVER_KEYS = setOf(KEY_RINGTONE, KEY_BITRATE_MODE, KEY_VIBRATE, KEY_IGNORE, KEY_BLOCK_UNKNOWN, KEY_UPNP)
        private const val KEY_NOTIFICATION_REPEAT = "notification_repeat"
        private const val KEY_CALL_RECORDING = "call_recording"
        private const val KEY_AUTO_ANSWER = "auto_answer"
        private const val KEY_NET_USAGE_RESTRICTED = "net_usage_restricted"
        private const val KEY_SPEAKER = "speaker"
        private const val KEY_MUTED = "muted"
    }
}
