package history

import valueobject.CallState
import valueobject.ContactAddress
import valueobject.PhoneNumber
import java.util.Date

/**
 * A row of the history tab: the [count] calls with one number, as of its latest call ([date],
 * [status]). [id] is the number's user id, which the detail screen opens.
 */
data class HistoryEntry(
    val id: Long,
    val date: Date,
    val count: Int,
    val status: CallState,
    val title: String,
    val address: ContactAddress,
    private val number: PhoneNumber
) {
    fun contact(): Long = id

    fun number(): PhoneNumber = number
}
