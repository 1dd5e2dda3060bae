package valueobject

data class ContactAddress(
    val lastName: String,
    val firstName: String,
    val lastKana: String,
    val firstKana: String
) {
    /** The full name in the order of [countryCode] (family name first in Japan); empty without a name. */
    fun format(countryCode: String): String =
        (if (countryCode == "JP") listOf(lastName, firstName) else listOf(firstName, lastName))
            .filter { it.isNotEmpty() }
            .joinToString(" ")
}
