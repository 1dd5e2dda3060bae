package answering

import call.Call
import callsession.ActiveCall

/** An incoming call that rings: it can be answered. */
interface AnswerableCall : ActiveCall<Call> {
    fun answer()
}
