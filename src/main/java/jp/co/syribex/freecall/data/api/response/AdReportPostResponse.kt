/*
 * Moshi-mapped response body carrying the server's click wait time in seconds.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

data class AdReportPostResponse(
    @Json(name = "click_wait_seconds")
    val waitSeconds: Int
)
