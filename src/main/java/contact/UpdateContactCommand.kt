/*
 * Carries a contact's row id with its new number, name and group.
 */
package contact

import valueobject.ContactAddress
import valueobject.PhoneNumber

data class UpdateContactCommand(val id: Long?, val number: PhoneNumber, val address: ContactAddress, val group: String)
