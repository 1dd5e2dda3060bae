/*
 * Carries the number, name and group for adding one contact.
 */
package contact

import valueobject.ContactAddress
import valueobject.PhoneNumber

data class AddContactCommand(val number: PhoneNumber, val address: ContactAddress, val group: String)
