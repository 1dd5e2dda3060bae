package errors

import callsession.ActiveCall
import java.io.IOException
import jp.co.syribex.freecall.data.api.FreeCallApi
import jp.co.syribex.freecall.data.api.response.ErrorResponse
import jp.co.syribex.voipcall.core.VoIPError
import jp.co.syribex.skyphone.R
import resource.StringResolver
import retrofit2.HttpException

/** Maps a failure to the text that the user sees. */
object ErrorMapper {

    class ErrorResult(private val stringResolver: StringResolver) {
        fun message(): StringResolver = stringResolver
    }

    fun map(error: Throwable): ErrorResult = ErrorResult(
        when (error) {
            is IOException -> StringResolver.resolve(R.string.network_error)
            // The server's own message where the body is an ErrorResponse (peeked: another map() reads it again)
            is HttpException -> error.response()?.errorBody()
                ?.let { body -> runCatching { FreeCallApi.moshi.adapter(ErrorResponse::class.java).fromJson(body.source().peek()) }.getOrNull() }
                ?.let { StringResolver.resolve(R.string.http_error_message, it.message) }
                ?: StringResolver.resolve(R.string.http_error)
            else -> StringResolver.resolve(R.string.error_message)
        }
    )

    /** The message for an engine error in [call]. */
    fun messageResOf(call: ActiveCall<*>, reason: VoIPError): Int =
        if (reason == VoIPError.NETWORK) R.string.network_error else R.string.error_message
}
