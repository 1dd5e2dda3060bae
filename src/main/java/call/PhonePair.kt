/*
 * Joins a phone number with its contact address; name() returns the address.
 */
package call

import valueobject.ContactAddress
import valueobject.PhoneNumber

data class PhonePair(val number: PhoneNumber, val address: ContactAddress) {
    fun name() = address

    fun number() = number
}
