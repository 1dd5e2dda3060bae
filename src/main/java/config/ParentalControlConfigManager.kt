package config

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.IOException
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton
import jp.co.syribex.freecall.data.api.response.ParentalControl
import parentalcontrol.ConfigState
import request.RequestManager

/**
 * The parental control settings. The server keeps them (parentalcontrol/config; ConfigManager stores
 * its last answer); the password is also kept here, to open the locked settings tab. Results come
 * on the main thread.
 */
@Singleton
class ParentalControlConfigManager @Inject constructor(
    @ApplicationContext context: Context,
    private val configManager: ConfigManager,
    private val requestManager: RequestManager
) {
    private val preferences = context.getSharedPreferences("parentalcontrol", Context.MODE_PRIVATE)
    private val configs = BehaviorSubject.createDefault(load())
    private val events = BehaviorSubject.createDefault<ParentalControlEvent>(ParentalControlEvent.Initial)
    private val backs = PublishSubject.create<Unit>()
    private var unlocked = false
    /** The changes go out one at a time, so their answers are stored in the order they were made. */
    private val requests = Schedulers.from(Executors.newSingleThreadExecutor())

    private fun load(): ConfigInfo = configManager.parentalControl().let {
        ConfigInfo(
            cutOff = it?.state == 1,
            outgoingRestrict = it?.lockInfo?.keypad == 1,
            incomingRestrict = it?.lockInfo?.contacts == 1,
            internationalRestrict = it?.lockInfo?.pointuser == 1,
            premiumRestrict = it?.lockInfo?.pointmaster == 1,
            password = preferences.getString(KEY_PASSWORD, "")!!,
            recoveryMail = it?.email.orEmpty()
        )
    }

    fun currentConfig(): ConfigInfo = configs.value!!

    fun observeConfig(): Observable<ConfigInfo> = configs

    fun configUpdates(): Observable<ConfigInfo> = configs

    fun events(): Observable<ParentalControlEvent> = events

    /** Emits when the parental control screens are to close: the settings tab was locked again. */
    fun backEvents(): Observable<Unit> = backs

    fun updateOutgoingRestrict(restrict: Boolean) {
        post(mapOf("keypad" to restrict.flag())).subscribe({}, { configs.onNext(currentConfig()) })
    }

    fun updateIncomingRestrict(restrict: Boolean) {
        post(mapOf("contacts" to restrict.flag())).subscribe({}, { configs.onNext(currentConfig()) })
    }

    fun updateInternationalRestrict(restrict: Boolean) {
        post(mapOf("pointuser" to restrict.flag())).subscribe({}, { configs.onNext(currentConfig()) })
    }

    fun updatePremiumRestrict(restrict: Boolean) {
        post(mapOf("pointmaster" to restrict.flag())).subscribe({}, { configs.onNext(currentConfig()) })
    }

    /** Turns the cut-off on with [password], or changes the password while it is on. */
    fun updatePassword(password: String): Single<ConfigInfo> =
        post(mapOf("state" to 1, "password" to password)) { preferences.edit().putString(KEY_PASSWORD, password).apply() }

    fun releaseCutOff(): Single<ConfigInfo> =
        post(mapOf("state" to 0)) { preferences.edit().remove(KEY_PASSWORD).apply() }

    /** Sets the address the password is mailed to when forgotten; empty removes it. */
    fun updateRecoveryMail(recoveryMail: String): Single<ConfigInfo> = post(mapOf("email" to recoveryMail))

    /** Completes if [password] is the parental control password, else fails. */
    fun checkPassword(password: String): Completable =
        if (password == currentConfig().password()) Completable.complete() else Completable.error(IllegalArgumentException("wrong password"))

    /** Asks the server to mail the password to the recovery mail. */
    fun requestPasswordReset(): Completable =
        Completable.fromAction { unwrapped { requestManager.api.postParentalControlPasswordReminder().blockingAwait() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /** Opens the settings tab after the password was given. */
    fun unlock() {
        unlocked = true
        events.onNext(ParentalControlEvent.Updated(refreshRequired = true))
    }

    fun configState(): ConfigState = if (currentConfig().cutOff) ConfigState.Set(unlocked) else ConfigState.NotSet

    /** Locks the settings tab again. */
    fun releaseLock() {
        unlocked = false
        backs.onNext(Unit)
    }

    private fun post(fields: Map<String, Any>, onSaved: () -> Unit = {}): Single<ConfigInfo> =
        Single.fromCallable { unwrapped { requestManager.api.postParentalControlConfig(fields).blockingGet() } }
            .subscribeOn(requests)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                onSaved()
                configManager.storeParentalControl(ParentalControl(it.state, it.email, it.lockinfo))
                load().also { config -> configs.onNext(config) }
            }

    /** The network failure that a blocking call wraps is handed on as the IOException it is. */
    private fun <T> unwrapped(call: () -> T): T = try {
        call()
    } catch (e: RuntimeException) {
        throw e.cause as? IOException ?: e
    }

    private fun Boolean.flag() = if (this) 1 else 0

    companion object {
        private const val KEY_PASSWORD = "password"
    }

    /** The settings as HistoryInfoViewModel reads them. */
    fun getConfig(): ConfigInfo = currentConfig()

    /** The settings as the keypad reads them: now, and now then on each change. */
    fun config(): ConfigInfo = currentConfig()

    fun configChanges(): Observable<ConfigInfo> = observeConfig()
}
