package contact

import valueobject.ContactAddress
import valueobject.PhoneNumber

/** A contact to add to the address book. */
data class ContactRequest(val phoneNumber: PhoneNumber, val address: ContactAddress, val group: String)
