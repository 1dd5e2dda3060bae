/*
 * Wraps a call identifier string, readable by property or value().
 */
package valueobject

data class CallIdentifier(val value: String) {
    fun value() = value
}
