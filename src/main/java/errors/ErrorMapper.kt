package errors

import java.io.IOException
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
            is HttpException -> StringResolver.resolve(R.string.http_error)
            else -> StringResolver.resolve(R.string.error_message)
        }
    )
}
