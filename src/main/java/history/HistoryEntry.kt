package history

import valueobject.PhoneNumber

/** A call of the history. */
data class HistoryEntry(val number: PhoneNumber) {
    fun number() = number
}
