/*
 * One page of the server's call history, with the total count of pages. Each item is one call: its
 * id, times, number, name, state, call type and two point amounts.
 */
package entity

import valueobject.Amount
import valueobject.CallIdentifier
import valueobject.CallState
import valueobject.ContactAddress
import valueobject.PhoneNumber
import java.util.Date

data class CallhistoryPage(val items: List<Item>, val pages: Int) {
    /**
     * The talk times may be null; the other fields are always set.
     */
    data class Item(
        val callId: CallIdentifier,
        val calledTime: Date,
        val talkStartedTime: Date?,
        val talkEndedTime: Date?,
        val number: PhoneNumber,
        val contactAddress: ContactAddress,
        val state: CallState,
        val callType: Int,
        val usedPoint: Amount,
        val purchasedPoint: Amount
    )
}
