package fennel

import io.reactivex.rxjava3.subjects.PublishSubject
import valueobject.PhoneNumber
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

    /** The names the app gives the module's users, by number. */
    val names = HashMap<String, String>()

    /** The numbers whose contacts the module shares. */
    val registeredNumbers = HashSet<String>()

    fun updateName(number: String, name: String) {
        names[number] = name
    }

    fun removeNumber(number: String) {
        names.remove(number)
    }

    fun deleteContact(number: String) {
        names.remove(number)
    }

    fun registerNumber(number: String) {
        registeredNumbers += number
    }

    fun registerContacts(numbers: List<String>) {
        registeredNumbers += numbers
    }

    fun migrateNumber(old: PhoneNumber, new: PhoneNumber) {
        if (registeredNumbers.remove(old.number)) registeredNumbers += new.number
    }

    fun syncDeletion(number: String) {
        registeredNumbers -= number
    }
}
