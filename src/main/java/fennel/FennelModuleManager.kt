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

    /** Stops the module as the account goes away; the module keeps no other state. */
    fun reset() = stop()
}
