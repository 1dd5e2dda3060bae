package valueobject

data class PhoneNumber(val number: String) {
    fun value() = number

    fun length() = number.length

    fun isEmpty() = number.isEmpty()

    companion object {
        fun empty() = PhoneNumber("")
    }
}
