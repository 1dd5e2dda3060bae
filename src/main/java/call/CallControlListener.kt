/*
 * Declares two callbacks: a retry signal, and a unit id with its data string.
 */
package call

interface CallControlListener {
    fun onRetry()
    fun onUnitData(unitId: String, data: String)
}
