package jp.co.syribex.callapp.model.contact

import lc.e_2

/**
 * All six fields are non-null Strings, so every one must be supplied.
 */
data class ContactIxportData(
    @e_2(name = "last_name") val lastName: String,
    @e_2(name = "first_name") val firstName: String,
    @e_2(name = "last_kana") val lastKana: String,
    @e_2(name = "first_kana") val firstKana: String,
    @e_2(name = "number") val number: String,
    @e_2(name = "memo") val memo: String
)
