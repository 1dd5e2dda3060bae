/*
 * Holds one contact's last and first name, their kana readings, a number and a memo, each mapped
 * by Moshi to a snake_case JSON key.
 */
package jp.co.syribex.callapp.model.contact

import com.squareup.moshi.Json

data class ContactIxportData(
    @Json(name = "last_name") val lastName: String,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_kana") val lastKana: String,
    @Json(name = "first_kana") val firstKana: String,
    @Json(name = "number") val number: String,
    @Json(name = "memo") val memo: String
)
