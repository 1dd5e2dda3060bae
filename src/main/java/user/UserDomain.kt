package user

/**
 * The user of this install; [number] is empty until the server has issued one.
 */
data class UserDomain(val number: String) {
    fun isEmpty() = number.isEmpty()
}
