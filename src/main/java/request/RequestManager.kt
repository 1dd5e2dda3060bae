package request

import jp.co.syribex.voip01.view.activity.StartActivity
import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import jp.co.syribex.freecall.data.api.FreeCallApi
import jp.co.syribex.skyphone.R
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Invocation
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's access point to its REST server at the base URL setting (R.string.api_base_url). Every
 * request but authenticate carries the token that authenticate gives for this install's device id.
 */
@Singleton
class RequestManager @Inject constructor(@ApplicationContext context: Context) {
    private val preferences = context.getSharedPreferences("request", Context.MODE_PRIVATE)
    private var token: String? = null

    val api: FreeCallApi = FreeCallApi.create(
        context.getString(R.string.api_base_url),
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                if (request.tag(Invocation::class.java)?.method()?.name == "postAuthenticate") {
                    chain.proceed(request)
                } else {
                    chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token()).build())
                }
            }
            .build()
    )

    @Synchronized
    private fun token(): String = token ?: try {
        api.postAuthenticate(deviceId()).blockingGet().token.also { token = it }
    } catch (e: RuntimeException) {
        // blockingGet wraps a network failure; the interceptor hands it on as the IOException it is
        throw e.cause as? IOException ?: e
    }

    private fun deviceId(): String = preferences.getString(KEY_DEVICE_ID, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_DEVICE_ID, it).apply() }

    /** What became of the requests: a Failure for each error handed to handleError(). */
    sealed class Result {
        data class Failure(val error: Throwable) : Result()
    }

    private val results = PublishSubject.create<Result>()

    fun results(): Observable<Result> = results

    private val appContext = context

    /** The account as the server has it; HTTP 404 once it has moved to another install. */
    fun current() = api.getUserAccount()

    /** An answer that the account is gone (HTTP 404) takes the app back to its start screen. */
    fun handleError(throwable: Throwable) {
        results.onNext(Result.Failure(throwable))
        if ((throwable as? HttpException)?.code() == 404) {
            appContext.startActivity(
                Intent(appContext, StartActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
    /**
     * Ends the requests still running, with [error]. A request here runs to its end on its own io
     * thread and none waits in a queue of this class, so there are none to end.
     */
    fun cancelAll(error: Throwable) = Unit

    companion object {
        private const val KEY_DEVICE_ID = "device_id"
    }
}
