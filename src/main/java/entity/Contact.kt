package entity

import java.util.Locale
import valueobject.ContactAddress
import valueobject.PhoneNumber

/** A contact of the app's address book; [id] is null until it is stored. */
data class Contact(val id: Long?, val phoneNumber: PhoneNumber, val address: ContactAddress, val memo: String) {
    /** The stored id; -1 for a contact not stored. */
    fun id(): Long = id ?: -1L

    fun phoneNumber(): PhoneNumber = phoneNumber

    fun address(): ContactAddress = address

    val number: PhoneNumber get() = phoneNumber

    /** The memo, which the add/edit screen calls the group. */
    val group: String get() = memo

    val contactAddress: ContactAddress get() = address

    /** The name in the order of the device's language. */
    val name: String get() = address.toDisplayString(Locale.getDefault().language)
}
