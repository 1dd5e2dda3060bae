package history

import valueobject.ContactAddress
import valueobject.PhoneNumber
import valueobject.UserInfo

/** The number that a history detail shows, with its name and whether it is a saved contact. */
data class HistoryInfo(
    val phoneNumber: PhoneNumber,
    val contactAddress: ContactAddress,
    val userInfo: UserInfo,
    val isSaved: Boolean,
    val contactId: Long?
)
