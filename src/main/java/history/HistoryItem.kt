package history

import valueobject.Amount
import java.util.Date

/**
 * One call of a history detail: [direction] 1 is outgoing; [callInfo] is the points it used.
 */
data class HistoryItem(
    val id: String,
    val date: Date,
    val callInfo: Amount,
    val startDate: Date?,
    val endDate: Date?,
    val direction: Int
)
