package valueobject

data class PhoneNumber(val number: String) {
    val value: String get() = number

    /** Whether the user has blocked this number; set where the number is read from the history. */
    var isBlocked = false
}
