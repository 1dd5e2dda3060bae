/*
 * One point exchange: its amount and times, its destination type, the texts to show, and an error
 * flag.
 */
package entity

import valueobject.Amount
import java.util.Date

data class ExchangeHistoryItem(
    val id: Int,
    val point: Amount,
    val closedTime: Date,
    val exchangedTime: Date,
    val exchangeType: ExchangeType,
    val displayExchange: String,
    val displayExchangeAmount: String,
    val displayExchangeDetail: String,
    val errorFlag: Boolean
)
