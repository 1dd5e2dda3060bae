package jp.co.syribex.freecall.data.api.response

import lc.e_2

/**
 * Response of the user account POST request.
 *
 * @property number Number of the user.
 * @property corporation Corporation of the user.
 * @property config User's config.
 */
data class UserAccountPostResponse(
    @e_2(name = "number") val number: String,
    @e_2(name = "corporation") val corporation: String,
    @e_2(name = "config") val config: Config
)
