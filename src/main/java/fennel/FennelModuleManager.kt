/*
 * Keeps the messaging conversations in a StateFlow and sends requests through a Retrofit client
 * that stamps each request with the account's number. The suspend methods send, markRead, block,
 * delete and updateSettings wait for the server and then refresh the list. The other methods start
 * a background request on an IO scope, and its failures are only logged. Names for numbers live in
 * the "fennel" SharedPreferences and replace the name of each refreshed conversation. reset
 * forgets these names, empties the list and leaves the server as the last non-blank number.
 */
package fennel

import android.content.Context
import android.util.Log
import config.ConfigManager
import conversation.ConversationItem
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import jp.co.syribex.freecall.data.api.FreeCallApi
import jp.co.syribex.skyphone.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import valueobject.PhoneNumber

/**
 * The messaging module of the app.
 */
@Singleton
class FennelModuleManager @Inject constructor(
    @ApplicationContext context: Context,
    private val configManager: ConfigManager
) {
    /**
     * Only start, stop and reset change this flag; nothing here checks it before a request.
     */
    var isRunning = false
        private set

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
    }

    /** The conversations as the server last gave them, each with the name this app keeps for its number. */
    val users = MutableStateFlow(ConversationItem(emptyList()))

    private val names = context.getSharedPreferences("fennel", Context.MODE_PRIVATE)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val refreshing = Mutex()
    /** The number the module runs for: the account's, kept when a reset blanks that one. */
    private var number = configManager.currentUser().number
    /**
     * Blank numbers from the config are skipped, so this field keeps the last real number for
     * reset.
     */
    init { configManager.phoneNumberChanges().filter { !it.isEmpty() }.subscribe { number = it.number } }
    /**
     * A request that already carries X-Fennel-Number (reset) keeps it. Any other request gets the
     * account's number as it is when the request is sent.
     */
    private val api = Retrofit.Builder()
        .baseUrl(context.getString(R.string.fennel_base_url))
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("X-Fennel-Number", chain.request().header("X-Fennel-Number") ?: configManager.currentUser().number).build())
        }.build())
        .addConverterFactory(MoshiConverterFactory.create(FreeCallApi.moshi))
        .build()
        .create(FennelApi::class.java)

    /** Leaves the server as the number it ran for, forgets the names and stops. */
    fun reset() {
        val number = number
        names.edit().clear().apply()
        users.value = ConversationItem(emptyList())
        // The server request runs in the background after the names and the list are already
        // cleared; if it fails, the failure is only logged.
        launch { reset(number) }
        stop()
    }

    /** The server-event push: something changed on the server, so the conversations are fetched again. */
    fun handleServerEvent(data: String) {
        Log.d(TAG, "server event: $data")
        // A failed refresh is logged, and the list keeps its last value.
        scope.launch { runCatching { refresh() }.onFailure { Log.w(TAG, "refresh failed", it) } }
    }

    fun updateName(number: String, name: String) {
        names.edit().putString(number, name).apply()
    }

    fun registerNumber(number: String) = registerContacts(listOf(number))

    /**
     * Only drops the stored name; the server is not told (syncDeletion does that).
     */
    fun removeNumber(number: String) {
        names.edit().remove(number).apply()
    }

    fun migrateNumber(old: PhoneNumber, new: PhoneNumber) = launch { migrate(old.number, new.number) }

    fun registerContacts(numbers: List<String>) = launch { register(numbers) }

    fun deleteContact(number: String) = removeNumber(number)

    fun syncDeletion(number: String) = launch { unregister(number) }

    fun post(number: String, address: FennelAddress) = updateName(number, address.name)

    fun remove(number: String) = removeNumber(number)

    /** One at a time, so that an older answer never replaces a newer one. */
    suspend fun refresh() = refreshing.withLock {
        // Each conversation's name is replaced by the one stored locally for its number, or by
        // null if none is stored.
        users.value = ConversationItem(call { conversations() }.map { it.copy(name = names.getString(it.number, null)) })
    }

    /**
     * A failed send throws FennelException and skips the refresh. A failure of the refresh itself
     * also reaches the caller.
     */
    suspend fun send(number: String, text: String) = call { send(number, text) }.also { refresh() }

    suspend fun markRead(number: String) = call { read(number) }.also { refresh() }

    suspend fun block(number: String, blocked: Boolean) = call { block(number, blocked) }.also { refresh() }

    suspend fun delete(number: String) = call { delete(number) }.also { refresh() }

    suspend fun loadSettings() = call { settings() }

    suspend fun updateSettings(isAllowed: Boolean? = null, autoRemovalPeriod: Long? = null) =
        call { updateSettings(isAllowed, autoRemovalPeriod) }.also { refresh() }

    /**
     * Wraps HTTP errors with their status code and I/O errors with status 0; any other exception
     * passes through unchanged.
     */
    private suspend fun <T> call(request: suspend FennelApi.() -> T): T = try {
        api.request()
    } catch (e: HttpException) {
        throw FennelException(e.code(), e)
    } catch (e: IOException) {
        throw FennelException(0, e)
    }

    /** Runs [request] in the background; a failure is logged. */
    private fun launch(request: suspend FennelApi.() -> Unit) {
        // Each request runs as its own child of the SupervisorJob scope, so one failure does not
        // cancel the others.
        scope.launch { runCatching { call(request) }.onFailure { Log.w(TAG, "request failed", it) } }
    }

    companion object {
        private val TAG = FennelModuleManager::class.java.simpleName
    }
}
