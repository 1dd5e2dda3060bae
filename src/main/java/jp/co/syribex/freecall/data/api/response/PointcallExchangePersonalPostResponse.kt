/*
 * Carries the personal exchange registration response and converts it into a
 * PointcallExchangePersonal entity.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json
import entity.PointcallExchangePersonal

/**
 * ポイントコール個人交換登録APIレスポンス
 */
data class PointcallExchangePersonalPostResponse(
    @Json(name = "relation_code")
    val relationCode: String,
    @Json(name = "personal_code")
    val personalCode: String?,
) {
    fun toEntity(): PointcallExchangePersonal {
        return PointcallExchangePersonal(
            relationCode = relationCode,
            personalCode = when (this.personalCode) {
                // A null personalCode maps to Code.None, and any non-null string is wrapped in
                // Code.Value, so callers branch on the case instead of checking for null.
                null -> PointcallExchangePersonal.Code.None
                else -> PointcallExchangePersonal.Code.Value(this.personalCode)
            },
        )
    }
}
