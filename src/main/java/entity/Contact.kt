package entity

import valueobject.ContactAddress
import valueobject.PhoneNumber

/** A contact of the app's address book. */
data class Contact(val id: Long?, val phoneNumber: PhoneNumber, val address: ContactAddress, val memo: String) {
    fun address() = address
}
