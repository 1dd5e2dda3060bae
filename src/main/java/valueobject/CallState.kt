package valueobject

/**
 * State code of a call-history entry as the server sends it.
 */
data class CallState(val value: Int) {
    companion object {
        fun fromValue(value: Int) = CallState(value)
    }
}
