/*
 * Carries the number, name and kana that Moshi reads for a random call partner, with no
 * conversion.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

data class PointcallRandomcallPartnerGetResponse(
        @Json(name = "number") val number: String,
        @Json(name = "name") val name: String,
        @Json(name = "kana") val kana: String)
