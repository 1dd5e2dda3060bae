/*
 * Moshi-mapped upgrade record with its identifier, expiry time, renewal value and the identifier
 * to use on renewal.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

data class AppUpgradeEntity(
    @Json(name = "identifier")
    val identifier: String,

    @Json(name = "expired_at")
    val expiredAt: Long,

    @Json(name = "renewal")
    val renewal: Int,

    @Json(name = "renew_identifier")
    val renewIdentifier: String

)
