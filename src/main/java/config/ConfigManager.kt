package config

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import history.HistoryConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import jp.co.syribex.freecall.data.api.FreeCallApi
import jp.co.syribex.freecall.data.api.response.ParentalControl
import io.reactivex.rxjava3.subjects.PublishSubject
import jp.co.syribex.skyphone.R
import request.RequestManager
import user.UserDomain
import valueobject.ContactAddress
import io.reactivex.rxkotlin.subscribeBy
import jp.co.syribex.freecall.data.api.response.Config
import jp.co.syribex.freecall.data.api.response.UserAccountDeleteResponse
import jp.co.syribex.freecall.data.api.response.UserAccountPostResponse
import valueobject.PhoneNumber
import javax.inject.Inject
import javax.inject.Singleton
import com.squareup.moshi.Types
import jp.co.syribex.freecall.data.api.response.AppUpgradeEntity
import store.StoreManager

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

    private fun <T : Any> changesOf(vararg keys: String, value: () -> T): Observable<T> = changes.filter { it in keys }.map { value() }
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

    // The main screen's account check, one-time notices and version gate.
    /** The account of this install; it is locked while no number is stored (never issued, or reset). */
    class Account(private val number: String) {
        fun phoneNumber(): String = number

        fun isLocked(): Boolean = number.isEmpty()
    }

    fun account() = Account(currentUser().number)

    fun phoneNumber() = PhoneNumber(currentUser().number)

    /** The user's own name, as the server keeps it. */
    fun contactAddress() = ContactAddress(
        preferences.getString("lastname", "")!!, preferences.getString("firstname", "")!!,
        preferences.getString("lastkana", "")!!, preferences.getString("firstkana", "")!!
    )

    fun getDeviceNumber() = phoneNumber()

    fun getAddress() = contactAddress()

    /** Whether the keep-alive service runs (the server's setting voipservice). */
    fun isServiceEnabled(): Boolean = preferences.getLong("voipservice", 0) == 1L

    fun isAnnouncementShown(): Boolean = preferences.getBoolean(KEY_ANNOUNCEMENT_SHOWN, false)

    fun setAnnouncementShown(shown: Boolean) = preferences.edit().putBoolean(KEY_ANNOUNCEMENT_SHOWN, shown).apply()

    /** The app version that the main screen stored last; empty before it stored one. */
    fun appVersion(): String = preferences.getString(KEY_APP_VERSION, "")!!

    fun setAppVersion(version: String) = preferences.edit().putString(KEY_APP_VERSION, version).apply()

    /** The version code that the version gate stored last; 0 before it stored one. */
    fun versionCode(): Int = preferences.getInt(KEY_VERSION_CODE, 0)

    fun setVersionCode(versionCode: Int) = preferences.edit().putInt(KEY_VERSION_CODE, versionCode).apply()

    /** What the main screen fetches of the history: all of it (entries are stored by call id, so none twice). */
    fun historyConfig() = HistoryConfig(syncTimeMillis = 0L)

    /** Whether the app works for this install: the server has issued it a number. */
    fun isEnabled() = !currentUser().isEmpty()

    fun isPushEnabled() = isEnabled()

    fun getAppSettings() = AppSettings(suppressed = preferences.getLong(KEY_IGNORE, 0L) != 0L)

    /** Where the next history sync starts (epoch ms). */
    fun getLastSyncTime() = preferences.getLong(KEY_LAST_SYNC_TIME, 0L)

    /** Forgets the account and its settings: the app starts again as a new install. */
    fun clearLocalData() = preferences.edit().clear().apply()

    /** Sends the changed [settings] (by their JSON names) to the server and stores what it answers. */
    fun updateSettings(settings: Map<String, Any>): Completable =
        requestManager.api.postUserConfig(settings).doOnSuccess { store(it) }.ignoreElement()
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

    fun addressChanges(): Observable<ContactAddress> = changesOf("lastname", "firstname", "lastkana", "firstkana") { contactAddress() }

    fun phoneNumberChanges(): Observable<PhoneNumber> = changesOf(KEY_NUMBER) { phoneNumber() }

    /** Whether the messaging module shares the contacts (the setting "fennel"; off until set). */
    fun isFennelEnabled() = flag("fennel")

    private val autoRemoval = BehaviorSubject.createDefault(AutoRemovalConfig(preferences.getLong(KEY_AUTO_REMOVAL_PERIOD, 0) != 0L))

    /** Whether the conversations' messages are removed after a period, now and on each change. */
    fun observeConfig(): Observable<AutoRemovalConfig> = autoRemoval

    fun getConfig(): AutoRemovalConfig = autoRemoval.value!!

    /** Keeps the messaging server's auto-removal period (seconds; 0: never). */
    fun updateAutoRemovalPeriod(period: Long) {
        preferences.edit().putLong(KEY_AUTO_REMOVAL_PERIOD, period).apply()
        autoRemoval.onNext(AutoRemovalConfig(period != 0L))
    }
    fun storeParentalControl(parentalControl: ParentalControl) = store(mapOf(KEY_PARENTAL_CONTROL to parentalControl))

    /** The recovery mail of parental control, now and on each change. */
    fun recoveryMailChanges(): Observable<String> =
        changesOf(KEY_PARENTAL_CONTROL) { parentalControl()?.email.orEmpty() }.startWithItem(parentalControl()?.email.orEmpty())

    fun ownNumber() = phoneNumber()

    fun ownAddress() = contactAddress()

    /** Key tones on the keypad (setting keytouchtone: 1 = on). */
    fun keyToneSetting() = flag("keytouchtone")

    // The profile, the advanced settings and the upgrade screens.
    /** The user's own name, now and on each change. */
    fun profileObservable(): Observable<ContactAddress> = addressChanges().startWithItem(contactAddress())

    fun phoneNumberObservable(): Observable<PhoneNumber> = phoneNumberChanges().startWithItem(phoneNumber())

    /** Saves the user's own name and sends it to the server, whose answer is stored. */
    fun update(address: ContactAddress) {
        val names = mapOf(
            "lastname" to address.lastName, "firstname" to address.firstName,
            "lastkana" to address.lastKana, "firstkana" to address.firstKana
        )
        val editor = preferences.edit()
        names.forEach { (key, value) -> editor.putString(key, value) }
        editor.apply()
        requestManager.api.postUserConfig(names)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ store(it) }, { Log.w("ConfigManager", "user/config", it) })
    }

    fun isUpnpEnabled(): Boolean = flag(KEY_UPNP)

    fun observeUpnpEnabled(): Observable<Boolean> = changesOf(KEY_UPNP) { isUpnpEnabled() }

    /** The plans bought, as the server keeps them ("upgrade"). */
    private fun upgrades(): List<AppUpgradeEntity> = preferences.getString(KEY_UPGRADE, null)?.let {
        FreeCallApi.moshi.adapter<List<AppUpgradeEntity>>(Types.newParameterizedType(List::class.java, AppUpgradeEntity::class.java)).fromJson(it)
    }.orEmpty()

    private fun upgrade(id: String) = upgrades().find { it.identifier == id }

    class ProPlan(val isActive: Boolean, val productId: String)

    val proPlan: ProPlan get() = upgrade(StoreManager.ProductId.ProPlan.id).let { ProPlan(it != null, it?.renewIdentifier.orEmpty()) }
    val isAdHide: Boolean get() = upgrade(StoreManager.ProductId.AdHide.id) != null
    val adWillChangeGrade: String get() = upgrade(StoreManager.ProductId.AdHide.id)?.renewIdentifier.orEmpty()

    /** Tells the server that the store reports the product [identifier] bought, and stores the plans bought as it answers. */
    fun postPurchase(identifier: String): Completable = requestManager.api.postUpgradePurchase(identifier)
        .doOnSuccess { store(it) }.ignoreElement().observeOn(AndroidSchedulers.mainThread())

    /** The server's settings hold no trial: never in one. */
    fun observeTrial(): Observable<Boolean> = Observable.just(false)

    fun hasExpiryDate() = upgrades().isNotEmpty()

    /** The latest end of a bought plan (epoch seconds). */
    fun expiryDateSeconds(): Long = upgrades().maxOfOrNull { it.expiredAt } ?: 0L

    /** 1 when the plan has ended, else 0. */
    fun expiryType(): Int = if (expiryDateSeconds() * 1000 < System.currentTimeMillis()) 1 else 0

    companion object {
        private const val KEY_NUMBER = "number"
        private const val KEY_CORPORATION = "corporation"
        private const val KEY_PARENTAL_CONTROL = "parentalcontrol"
        private const val KEY_ANNOUNCEMENT_SHOWN = "announcement_shown"
        private const val KEY_APP_VERSION = "app_version"
        private const val KEY_VERSION_CODE = "version_code"
        private const val KEY_IGNORE = "ignore"
        private const val KEY_LAST_SYNC_TIME = "lastsynctime"
        private const val KEY_AUTO_REMOVAL_PERIOD = "auto_removal_period"
        private const val KEY_RINGTONE = "ringtone"
        private const val KEY_BITRATE_MODE = "bitratemode"
        private const val KEY_VIBRATE = "vibrate"
        private const val KEY_BLOCK_UNKNOWN = "blockunknown"
        private const val KEY_UPNP = "upnp"
        private val SERVER_KEYS = setOf(KEY_RINGTONE, KEY_BITRATE_MODE, KEY_VIBRATE, KEY_IGNORE, KEY_BLOCK_UNKNOWN, KEY_UPNP)
        private const val KEY_NOTIFICATION_REPEAT = "notification_repeat"
        private const val KEY_CALL_RECORDING = "call_recording"
        private const val KEY_AUTO_ANSWER = "auto_answer"
        private const val KEY_NET_USAGE_RESTRICTED = "net_usage_restricted"
        private const val KEY_SPEAKER = "speaker"
        private const val KEY_MUTED = "muted"
        private const val KEY_UPGRADE = "upgrade"
    }
}
