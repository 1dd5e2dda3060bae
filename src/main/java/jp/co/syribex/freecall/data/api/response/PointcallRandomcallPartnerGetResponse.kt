package jp.co.syribex.freecall.data.api.response

import lc.e_2

/**
 * Unlike the other point-call responses, this one has no toEntity mapping.
 */
data class PointcallRandomcallPartnerGetResponse(
        @e_2(name = "number") val number: String,
        @e_2(name = "name") val name: String,
        @e_2(name = "kana") val kana: String)
