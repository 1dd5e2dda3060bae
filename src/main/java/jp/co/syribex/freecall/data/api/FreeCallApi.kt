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
import jp.co.syribex.freecall.data.api.response.PointcallConfigGetResponse
import jp.co.syribex.freecall.data.api.response.PointcallRefundResponse
import jp.co.syribex.freecall.data.api.response.UserAccountGetResponse
import jp.co.syribex.freecall.data.api.response.UserAccountPostResponse
import jp.co.syribex.freecall.data.api.response.UserConfigGetResponse
import jp.co.syribex.freecall.data.api.response.UserConfigPostResponse
import jp.co.syribex.freecall.data.api.response.UserAccountDeleteResponse
import jp.co.syribex.freecall.data.api.response.UserTransferPostResponse
import jp.co.syribex.freecall.data.api.response.UserTransferPrepPostResponse
import jp.co.syribex.freecall.data.api.response.ParentalControlConfigPostResponse
import jp.co.syribex.freecall.data.api.response.PointAccountGetResponse
import jp.co.syribex.freecall.data.api.response.UpgradePurchasePostResponse
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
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

    /** Sends the local contacts ({"contacts": [...]}), which become the account's list, and answers with that list; without "contacts" answers the account's list as it is. */
    @POST("contact/sync")
    fun postContactSync(@Body body: Map<String, @JvmSuppressWildcards Any>): Single<ContactSyncPostResponse>

    /** Registers the push token of this install. */
    @FormUrlEncoded
    @POST("push/token")
    fun postPushToken(@Field("token") token: String): Completable

    /** Deletes calls from the account's history by their call ids. */
    @FormUrlEncoded
    @POST("callhistory/delete")
    fun postCallhistoryDelete(@Field("callid") callIds: List<String>): Completable

    /** Blocks calls from [number] to this account. */
    @FormUrlEncoded
    @POST("user/block")
    fun postUserBlock(@Field("number") number: String): Completable
    /** Replaces the push token of this install. */
    @FormUrlEncoded
    @PUT("push/token")
    fun putPushToken(@Field("token") token: String): Completable

    /** Tells the server that this install still receives its pushes. */
    @POST("push/keepalive")
    fun postPushKeepalive(): Completable

    /** Changes the given settings (their JSON names) and answers with them all. */
    @FormUrlEncoded
    @POST("user/config")
    fun postUserConfig(@FieldMap settings: Map<String, @JvmSuppressWildcards Any>): Single<UserConfigPostResponse>

    /** The account as the server has it; 404 once it has moved to another install. */
    @GET("user/account")
    fun getUserAccount(): Single<UserAccountGetResponse>

    /** The point-call (master) account of this user. */
    @GET("pointcall/config")
    fun getPointcallConfig(): Single<PointcallConfigGetResponse>

    /** Refunds the points of this user's accounts. */
    @POST("pointcall/refund")
    fun postPointcallRefund(): Single<PointcallRefundResponse>

    /** Makes this install's account ready to move to another install that gives the answer's id and [password]. */
    @FormUrlEncoded
    @POST("user/transfer/prep")
    fun postUserTransferPrep(@Field("transferpw") password: String): Single<UserTransferPrepPostResponse>

    /** Moves the account of [transferId] to this install; 300 asks first when this install has an account ([confirmed] = 1 goes on). */
    @FormUrlEncoded
    @POST("user/transfer")
    fun postUserTransfer(
        @Field("transferid") transferId: String,
        @Field("transferpw") password: String,
        @Field("confirmed") confirmed: Int
    ): Single<UserTransferPostResponse>

    @DELETE("user/account")
    fun deleteUserAccount(): Single<UserAccountDeleteResponse>

    /** The points of this account as a point-call user. */
    @GET("point/account")
    fun getPointAccount(): Single<PointAccountGetResponse>


    /**
     * Changes the given parental control settings: state (cut-off, 0/1, with password), password,
     * email (recovery mail) and the locks keypad, contacts, pointuser, pointmaster (0/1).
     */
    @FormUrlEncoded
    @POST("parentalcontrol/config")
    fun postParentalControlConfig(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): Single<ParentalControlConfigPostResponse>

    /** Mails the parental control password to the recovery mail. */
    @POST("parentalcontrol/password/reminder")
    fun postParentalControlPasswordReminder(): Completable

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

    /** Records the product [identifier] that the store reports bought; answers with the account's plans bought. */
    @FormUrlEncoded
    @POST("upgrade/purchase")
    fun postUpgradePurchase(@Field("identifier") identifier: String): Single<UpgradePurchasePostResponse>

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
