/*
 * Decodes the call history API response and turns it into domain entities. Each HistoryData row
 * keeps the raw JSON fields. toEntity maps the whole list into a CallHistory whose entries wrap
 * the number, names and points in value objects and turn second-based timestamps into Date.
 */
package jp.co.syribex.freecall.data.api.response

import entity.CallHistory
import entity.CallHistoryEntry
import com.squareup.moshi.Json as JsonName
import valueobject.Amount
import valueobject.ContactAddress
import valueobject.PhoneNumber
import java.util.Date

/**
 * 通話履歴取得 API
 */
data class PointcallCallhistoryGetResponse (
    @JsonName(name = "callhistory")
    val callHistory: List<HistoryData>
) {
    /**
     * Keeps the rows in the order received, and an empty list gives a CallHistory with no entries.
     */
    fun toEntity (): CallHistory {
        return CallHistory(callHistory.map { it.toEntity() })
    }

    /**
     * giftPoint has no annotation, so its JSON key is the property name itself.
     */
    data class HistoryData (
        @JsonName(name ="id")
        val id: Int,
        @JsonName(name ="absence")
        val absence: Int,
        @JsonName(name ="called_at")
        val calledTime: Long,
        @JsonName(name = "talkstarted_at")
        val talkStartedTime: Long,
        @JsonName(name ="talkended_at")
        val talkEndedTime: Long,
        @JsonName(name ="number")
        val number: String,
        @JsonName(name ="lastname")
        val lastName: String,
        @JsonName(name ="firstname")
        val firstName: String,
        @JsonName(name ="lastkana")
        val lastKana: String,
        @JsonName(name ="firstkana")
        val firstKana: String,
        @JsonName(name ="point")
        val point: Int,
        val giftPoint: Int
    ) {
        fun toEntity (): CallHistoryEntry {
            // Arguments are positional, so their order must match the CallHistoryEntry
            // constructor. Each timestamp is multiplied as a Long, so 90 seconds becomes
            // Date(90000).
            return CallHistoryEntry(
                id,
                absence,
                Date(calledTime * 1000), // date is required as milli second unit
                Date(talkStartedTime * 1000),
                Date(talkEndedTime * 1000),
                PhoneNumber(number),
                ContactAddress(lastName, firstName, lastKana, firstKana),
                Amount(point),
                Amount(giftPoint)
            )
        }
    }
}
