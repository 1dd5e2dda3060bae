package entity

import valueobject.ContactAddress
import valueobject.PhoneNumber

/** A contact of the app's address book; [id] is null until it is stored. */
data class Contact(val id: Long?, val phoneNumber: PhoneNumber, val address: ContactAddress, val memo: String) {
    /** The stored id; -1 for a contact not stored. */
    fun id(): Long = id ?: -1L

    fun phoneNumber(): PhoneNumber = phoneNumber

    fun address(): ContactAddress = address
}
