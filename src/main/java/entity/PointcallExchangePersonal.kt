/*
 * Pairs a relation code with a personal code that may be None.
 */
package entity

data class PointcallExchangePersonal(val relationCode: String, val personalCode: Code) {
    sealed class Code {
        object None : Code()

        data class Value(val value: String) : Code()
    }
}
