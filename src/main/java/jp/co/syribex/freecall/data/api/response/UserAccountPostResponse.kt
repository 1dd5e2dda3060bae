package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * Response of the user account POST request.
 *
 * @property number Number of the user.
 * @property corporation Corporation of the user.
 * @property config User's config.
 */
data class UserAccountPostResponse(
    @Json(name = "number") val number: String,
    @Json(name = "corporation") val corporation: String,
    @Json(name = "config") val config: Config
)
