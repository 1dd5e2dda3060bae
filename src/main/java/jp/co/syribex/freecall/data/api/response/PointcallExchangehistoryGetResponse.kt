/*
 * Turns a Moshi-parsed exchange history reply into domain entities: the outer response holds the
 * rows, and its toEntity sends each row through HistoryData.toEntity to build one ExchangeHistory,
 * keeping the list order.
 */
package jp.co.syribex.freecall.data.api.response

import entity.ExchangeHistory
import entity.ExchangeHistoryItem
import entity.ExchangeType
import extension.toBoolean
import com.squareup.moshi.Json
import valueobject.Amount
import java.util.Date

data class PointcallExchangehistoryGetResponse(
        @Json(name = "history") val history: List<HistoryData>) {

    data class HistoryData(
            @Json(name = "id") val id: Int,
            @Json(name = "point") val point: Int,
            @Json(name = "closed_at") val closedTime: Long,
            @Json(name = "exchanged_at") val exchangedTime: Long,
            @Json(name = "exchange_type") val exchangeType: Int,
            @Json(name = "display_exchange") val displayExchange: String,
            @Json(name = "display_exchangeamount") val displayExchangeAmount: String,
            @Json(name = "display_exchangedetail") val displayExchangeDetail: String,
            @Json(name = "error_flag") val errorFlag: Int) {

        /**
         * Times arrive in seconds and are multiplied by 1000 for Date's milliseconds, so
         * 1500000000 becomes 1500000000000. Only displayExchange has its literal backslash-n pairs
         * turned into real line breaks, and errorFlag is converted with toBoolean.
         */
        fun toEntity(): ExchangeHistoryItem {
            return ExchangeHistoryItem(
                    id = id,
                    point = Amount(point),
                    closedTime = Date(closedTime * 1000),
                    exchangedTime = Date(exchangedTime * 1000),
                    exchangeType = ExchangeType.fromCode(exchangeType),
                    displayExchange = displayExchange.replace("\\n", "\n"), // Remove escape sequence
                    displayExchangeAmount = displayExchangeAmount,
                    displayExchangeDetail = displayExchangeDetail,
                    errorFlag = errorFlag.toBoolean()
            )
        }
    }

    /**
     * An empty history list yields an ExchangeHistory holding an empty list.
     */
    fun toEntity(): ExchangeHistory = ExchangeHistory(history.map { it.toEntity() })
}
