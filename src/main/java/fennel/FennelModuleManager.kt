package fennel

import io.reactivex.rxjava3.subjects.PublishSubject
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

    /** The server's events for the module (the "data" of their pushes), as they arrive. */
    val serverEvents: PublishSubject<String> = PublishSubject.create()

    fun handleServerEvent(data: String) {
        serverEvents.onNext(data)
    }
    /** Stops the module as the account goes away; the module keeps no other state. */
    fun reset() = stop()
}
