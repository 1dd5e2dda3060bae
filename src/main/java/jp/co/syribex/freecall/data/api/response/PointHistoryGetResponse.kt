/*
 * Moshi decodes the history array into HistoryData records, and toEntity turns each one into a
 * PointHistory, keeping the server's order.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json
import entity.PointHistory
import java.util.Date

data class PointHistoryGetResponse(
        @Json(name = "history") val history: List<HistoryData>
) {

    fun toEntity(): List<PointHistory> {
        return history.map { it.toEntity() }
    }

    data class HistoryData(
            @Json(name = "id") val id: Int,
            @Json(name = "type") val type: Int,
            @Json(name = "point") val point: Int,
            @Json(name = "transacted_at") val transactedTime: Long
    ) {
        /**
         * Date takes milliseconds, so 1700000000 becomes 1700000000000; transactedTime is a Long,
         * so the product stays in range where an Int would overflow.
         */
        fun toEntity(): PointHistory {
            // transacted_at is in seconds
            return PointHistory(id, point, Date(transactedTime * 1000))
        }
    }

}
