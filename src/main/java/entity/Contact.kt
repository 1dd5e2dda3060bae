package entity

import java.util.Locale
import valueobject.ContactAddress
import valueobject.PhoneNumber

/**
 * A contact of the app's own address book; [id] is null until it is stored. [group] is kept as the
 * contact's memo.
 */
data class Contact(
    val id: Long?,
    val number: PhoneNumber,
    val address: ContactAddress,
    val group: String
) {
    val phoneNumber: PhoneNumber get() = number

    val contactAddress: ContactAddress get() = address

    /** The name in the order of the device's language. */
    val name: String get() = address.toDisplayString(Locale.getDefault().language)
}
