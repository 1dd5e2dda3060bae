package valueobject

data class PhoneNumber(val number: String) {
    val value: String get() = number

    /** Whether the user has blocked this number; set where the number is read from the history. */
    var isBlocked = false

    fun value() = number

    fun length() = number.length

    fun isEmpty() = number.isEmpty()

    companion object {
        fun empty() = PhoneNumber("")
    }
}

/** A number of the older nine-digit form, which an edited contact may keep. */
val PhoneNumber.isShort: Boolean get() = number.length == 9
