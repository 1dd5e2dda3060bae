package valueobject

data class PhoneNumber(val number: String) {
    val value: String get() = number
}

/** A number of the older nine-digit form, which an edited contact may keep. */
val PhoneNumber.isShort: Boolean get() = number.length == 9
