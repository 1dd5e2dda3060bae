package jp.co.syribex.freecall.data.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import jp.co.syribex.callapp.auth.AuthenticatePostResponse
import jp.co.syribex.freecall.data.api.response.AdReportPostResponse
import jp.co.syribex.freecall.data.api.response.CallCallserverGetResponse
import jp.co.syribex.freecall.data.api.response.CallOutgoingPostResponse
import jp.co.syribex.freecall.data.api.response.CallTalkendGetResponse
import jp.co.syribex.freecall.data.api.response.CallhistorySyncGetResponse
import jp.co.syribex.freecall.data.api.response.ContactSyncPostResponse
import jp.co.syribex.freecall.data.api.response.UserAccountPostResponse
import jp.co.syribex.freecall.data.api.response.UserConfigGetResponse
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's REST server. Every call runs on the io scheduler; errors come as retrofit2.HttpException
 * (body: ErrorResponse) or as the IOException of the connection.
 */
interface FreeCallApi {
    /** Gives the token that signs the other requests of this install. */
    @FormUrlEncoded
    @POST("authenticate")
    fun postAuthenticate(@Field("deviceid") deviceId: String): Single<AuthenticatePostResponse>

    /** Issues a new number to this install. */
    @POST("user/account")
    fun postUserAccount(): Single<UserAccountPostResponse>

    @GET("user/config")
    fun getUserConfig(): Single<UserConfigGetResponse>

    /** One page (from 1) of the call history since [since] (epoch seconds). */
    @GET("callhistory/sync")
    fun getCallhistorySync(@Query("since") since: Long, @Query("page") page: Int): Single<CallhistorySyncGetResponse>

    /** Sends the local contacts ({"contacts": [...]}) and answers with the account's merged list. */
    @POST("contact/sync")
    fun postContactSync(@Body body: Map<String, @JvmSuppressWildcards Any>): Single<ContactSyncPostResponse>

    /** Registers the push token of this install. */
    @FormUrlEncoded
    @POST("push/token")
    fun postPushToken(@Field("token") token: String): Completable

    /** Asks for a call to [number]: the server gives the call's id and the servers that carry it. */
    @FormUrlEncoded
    @POST("call/outgoing")
    fun postCallOutgoing(@Field("number") number: String): Single<CallOutgoingPostResponse>

    /** The call server that this device waits at for its calls. */
    @GET("call/callserver")
    fun getCallCallserver(): Single<CallCallserverGetResponse>

    /** Ends the call [callId], talked since [talkStartedAt] (epoch seconds, 0: not talked); the server answers the talk time it keeps. */
    @GET("call/talkend")
    fun getCallTalkend(@Query("callid") callId: String, @Query("talkstarted_at") talkStartedAt: Long): Single<CallTalkendGetResponse>

    /** Reports that the push of the call [callId] arrived ([receivedAt], epoch seconds; [appDelay] s until reported). */
    @FormUrlEncoded
    @POST("push/received")
    fun postPushReceived(
        @Field("callid") callId: String,
        @Field("message_id") messageId: String,
        @Field("push_id") pushId: Long,
        @Field("received_at") receivedAt: Long,
        @Field("app_delay") appDelay: Long
    ): Single<ResponseBody>

    /** Reports an ad unit's data. */
    @FormUrlEncoded
    @POST("ad/report")
    fun postAdReport(@Field("data") data: String): Single<AdReportPostResponse>

    companion object {
        val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

        fun create(baseUrl: String, client: OkHttpClient): FreeCallApi = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(FreeCallApi::class.java)
    }
}
