package jp.co.syribex.freecall.data.api.response

import ij.ExchangeHistory
import ij.ExchangeHistoryItem
import ij.ExchangeType
import fj.FlagConverter
import lc.e_2
import mj.Amount
import java.util.Date

data class PointcallExchangehistoryGetResponse(
        @e_2(name = "history") val history: List<HistoryData>) {

    data class HistoryData(
            @e_2(name = "id") val id: Int,
            @e_2(name = "point") val point: Int,
            @e_2(name = "closed_at") val closedTime: Long,
            @e_2(name = "exchanged_at") val exchangedTime: Long,
            @e_2(name = "exchange_type") val exchangeType: Int,
            @e_2(name = "display_exchange") val displayExchange: String,
            @e_2(name = "display_exchangeamount") val displayExchangeAmount: String,
            @e_2(name = "display_exchangedetail") val displayExchangeDetail: String,
            @e_2(name = "error_flag") val errorFlag: Int) {

        /**
         * Server times are in seconds and Date takes milliseconds, so both are multiplied by 1000:
         * 1500000000 becomes 1500000000000. They are Long, so the product does not overflow as Int
         * would.
         */
        fun toEntity(): ExchangeHistoryItem {
            // Only displayExchange has literal backslash-n pairs turned into real newlines. The
            // amount and detail texts are kept as received.
            return ExchangeHistoryItem(
                    id = id,
                    point = Amount(point),
                    closedTime = Date(closedTime * 1000),
                    exchangedTime = Date(exchangedTime * 1000),
                    exchangeType = ExchangeType.fromCode(exchangeType),
                    displayExchange = displayExchange.replace("\\n", "\n"), // Remove escape sequence
                    displayExchangeAmount = displayExchangeAmount,
                    displayExchangeDetail = displayExchangeDetail,
                    errorFlag = FlagConverter.convert(errorFlag)
            )
        }
    }

    /**
     * Items keep the order of the server list.
     */
    fun toEntity(): ExchangeHistory = ExchangeHistory(history.map { it.toEntity() })
}
