/*
 * Model for a JSON authentication response, mapping its token field through Moshi.
 */
package jp.co.syribex.callapp.auth

import com.squareup.moshi.Json

data class AuthenticatePostResponse(
    @Json(name = "token")
    val token: String,
)
