package callsession

import org.reactivestreams.Publisher

/** A call that can fail before the engine has it: [errors] emits what went wrong. */
interface FailedCall {
    fun errors(): Publisher<Throwable>
}
