package callsession

/** A call in progress, of request type [T]. */
interface ActiveCall<T> {
    fun hangUp()

    fun endFreeCallTalk()
}
