package fennel

import valueobject.ContactAddress

/** The name under which the messaging module shows a number. */
data class FennelAddress(val lastName: String, val firstName: String)

fun fennelAddressOf(address: ContactAddress) = FennelAddress(address.lastName, address.firstName)
