/*
 * One call's record: when it was placed, when the talk began and ended, the number, its contact
 * name and two point amounts.
 */
package entity

import valueobject.Amount
import valueobject.ContactAddress
import valueobject.PhoneNumber
import java.util.Date

data class CallHistoryEntry(
    val id: Int,
    val absence: Int,
    val calledTime: Date,
    val talkStartedTime: Date,
    val talkEndedTime: Date,
    val number: PhoneNumber,
    val address: ContactAddress,
    val point: Amount,
    val giftPoint: Amount
)
