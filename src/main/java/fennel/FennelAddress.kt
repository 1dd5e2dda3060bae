package fennel

import valueobject.ContactAddress

/** The name under which the messaging module shows a number. */
data class FennelAddress(val name: String)

/** The contact's name as the module shows it: family name first. */
fun displayName(address: ContactAddress): String =
    listOf(address.lastName, address.firstName).filter { it.isNotEmpty() }.joinToString(" ")

fun fennelAddressOf(address: ContactAddress) = FennelAddress(displayName(address))
