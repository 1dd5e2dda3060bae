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

    /**
     * The name as a list shows it: family name first in Japanese ([language] "ja"), given name first
     * otherwise; the kana when no name is set.
     */
    fun toDisplayString(language: String): String {
        val names = listOf(lastName, firstName).filter { it.isNotEmpty() }
            .ifEmpty { listOf(lastKana, firstKana).filter { it.isNotEmpty() } }
        return (if (language == "ja") names else names.reversed()).joinToString(" ")
    }

    companion object {
        fun empty() = ContactAddress("", "", "", "")
    }
}
