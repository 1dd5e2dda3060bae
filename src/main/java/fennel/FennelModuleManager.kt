package fennel

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The messaging module of the app.
 */
@Singleton
class FennelModuleManager @Inject constructor() {
    var isRunning = false
        private set

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
    }

    private val addresses = HashMap<String, FennelAddress>()

    /** Tells the module the name to show for [number]. */
    fun post(number: String, address: FennelAddress) {
        addresses[number] = address
    }

    fun remove(number: String) {
        addresses.remove(number)
    }
}
