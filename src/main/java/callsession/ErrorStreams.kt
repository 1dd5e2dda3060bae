/*
 * Wraps any Reactive Streams publisher of errors as an RxJava 3 Flowable.
 */
package callsession

import io.reactivex.rxjava3.core.Flowable
import org.reactivestreams.Publisher

object ErrorStreams {
    fun toFlowable(errors: Publisher<Throwable>): Flowable<Throwable> = Flowable.fromPublisher(errors)
}
