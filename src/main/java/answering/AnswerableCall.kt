package answering

/** A call that this device can answer. */
interface AnswerableCall {
    fun answer()
    fun hangUp()
    fun markNotified()
}
