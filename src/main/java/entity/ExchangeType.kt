package entity

/**
 * Exchange destination code as the server sends it.
 */
data class ExchangeType(val code: Int) {
    companion object {
        fun fromCode(code: Int) = ExchangeType(code)
    }
}
