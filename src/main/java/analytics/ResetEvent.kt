/*
 * An analytics event naming which of two reset kinds took place.
 */
package analytics

data class ResetEvent(val type: Type) {
    enum class Type {
        RESET_ALL,
        RESET_NUMBER
    }
}
