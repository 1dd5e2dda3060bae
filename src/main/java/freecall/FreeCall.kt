package freecall

import io.reactivex.Flowable
import org.reactivestreams.Publisher

/** A call that this device places: [startCall] asks the server for it and hands it to the engine. */
interface FreeCall {
    fun errors(): Publisher<Throwable>
    fun startCall()
}

fun Publisher<Throwable>.asErrorFlowable(): Flowable<Throwable> = Flowable.fromPublisher(this)
