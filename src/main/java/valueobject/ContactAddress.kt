package valueobject

data class ContactAddress(
    val lastName: String,
    val firstName: String,
    val lastKana: String,
    val firstKana: String
) {
    companion object {
        fun empty() = ContactAddress("", "", "", "")
    }
}
