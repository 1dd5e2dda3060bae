/*
 * Maps the JSON body of a call-history page and converts it into a CallhistoryPage entity. The
 * outer toEntity converts each Callhistory entry through the entry's own toEntity, keeps the list
 * order and copies pages unchanged, so all unit and null handling happens per entry.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json
import entity.CallhistoryPage
import valueobject.Amount
import valueobject.CallIdentifier
import valueobject.CallState
import valueobject.ContactAddress
import valueobject.PhoneNumber
import java.util.Date

/**
 * 通話履歴取得レスポンス
 */
data class CallhistorySyncGetResponse (
    /** 通話履歴リスト */
    @Json(name = "callhistory")
    val callHistory: List<Callhistory>,
    /** ページ番号 */
    @Json(name = "pages")
    val pages: Int
) {
    /**
     * One history row with times in epoch seconds; toEntity multiplies them by 1000 for Date, e.g.
     * 1700000000 becomes 1700000000000 ms. A talk start or end of 0 becomes null, but calledTime 0
     * still yields Date(0). purchasedPoint is always Amount(0), as this response has no such
     * field.
     */
    data class Callhistory(
        /** 通話ID */
        @Json(name = "callid")
        val callId: String,
        /** 着信した時間 */
        @Json(name = "called_at")
        /** 秒 */
        val calledTime: Long,
        /** 通話が開始された時間 */
        @Json(name = "talkstarted_at")
        val talkStartedTime: Long,
        /** 通話が終了された時間 */
        @Json(name = "talkended_at")
        val talkEndedTime: Long,
        /** 番号 */
        @Json(name = "number")
        val number: String,
        /** 姓 */
        @Json(name = "lastname")
        val lastName: String,
        /** 名 */
        @Json(name = "firstname")
        val firstName: String,
        /** 姓（カナ）*/
        @Json(name = "lastkana")
        val lastKana: String,
        /** 名（カナ）*/
        @Json(name = "firstkana")
        val firstKana: String,
        /** ステート */
        @Json(name = "state")
        val state: Int,
        /** 通話種別 */
        @Json(name = "calltype")
        val callType: Int,
        /** 消費点数 */
        @Json(name = "usedpt")
        val usedPoint: Int
    ) {
        /** Entityに変換 */
        fun toEntity(): CallhistoryPage.Item = CallhistoryPage.Item(
            callId = CallIdentifier(callId),
            calledTime = Date(calledTime * 1000),
            talkStartedTime = if (talkStartedTime == 0L) null else Date(talkStartedTime * 1000),
            talkEndedTime = if (talkEndedTime == 0L) null else Date(talkEndedTime * 1000),
            number = PhoneNumber(number),
            contactAddress = ContactAddress(lastName, firstName, lastKana, firstKana),
            state = CallState.fromValue(state),
            callType = callType,
            usedPoint = Amount(usedPoint),
            purchasedPoint = Amount(0)
        )
    }

    /** Entityに変換 */
    fun toEntity() = CallhistoryPage(
        items = callHistory.map {
            // An empty callhistory list gives an entity with no items but the received pages
            // value.
            it.toEntity()
        },
        pages = pages
    )
}
