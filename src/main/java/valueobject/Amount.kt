/*
 * Wraps an integer amount as its own type, compared by value.
 */
package valueobject

data class Amount(val amount: Int)
