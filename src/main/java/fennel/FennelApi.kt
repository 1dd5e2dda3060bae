/*
 * Declares the HTTP calls of the messaging server as Retrofit suspend functions: conversations,
 * sending, read marks, blocking, deletion, settings and number registration. The client that
 * FennelModuleManager builds adds the X-Fennel-Number header to each request that doesn't already
 * carry one, and reset sets that header itself.
 */
package fennel

import conversation.Conversation
import conversation.ConversationSettings
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/** The messaging module's server; every request names this install's number (FennelModuleManager). */
interface FennelApi {
    @GET("conversations")
    suspend fun conversations(): List<Conversation>

    @FormUrlEncoded
    @POST("messages")
    suspend fun send(@Field("to") number: String, @Field("text") text: String)

    @FormUrlEncoded
    @POST("read")
    suspend fun read(@Field("number") number: String)

    @FormUrlEncoded
    @POST("block")
    suspend fun block(@Field("number") number: String, @Field("blocked") blocked: Boolean)

    @FormUrlEncoded
    @POST("conversations/delete")
    suspend fun delete(@Field("number") number: String)

    @GET("settings")
    suspend fun settings(): ConversationSettings

    @FormUrlEncoded
    @POST("settings")
    suspend fun updateSettings(@Field("isAllowed") isAllowed: Boolean?, @Field("autoRemovalPeriod") autoRemovalPeriod: Long?): ConversationSettings

    /**
     * Retrofit sends each number of the list as its own "number" field of the form.
     */
    @FormUrlEncoded
    @POST("registrations")
    suspend fun register(@Field("number") numbers: List<String>)

    @FormUrlEncoded
    @POST("registrations/delete")
    suspend fun unregister(@Field("number") number: String)

    @FormUrlEncoded
    @POST("registrations/migrate")
    suspend fun migrate(@Field("from") from: String, @Field("to") to: String)

    /** Leaves the server as [number] (the account's may be blank by then). */
    @POST("reset")
    suspend fun reset(@Header("X-Fennel-Number") number: String)
}
