/*
 * Holds the number, corporation and nested Config that Moshi reads from the account delete reply.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

data class UserAccountDeleteResponse(@Json(name = "number") val number: String,
                          @Json(name = "corporation") val corporation: String,
                          @Json(name = "config") val config: Config)
