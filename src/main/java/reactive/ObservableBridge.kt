package reactive

import io.reactivex.rxjava3.core.Observable
import org.reactivestreams.Publisher

/** Brings a Reactive Streams source into RxJava 3. */
object ObservableBridge {
    fun <T : Any> toObservable(source: Publisher<T>): Observable<T> = Observable.fromPublisher(source)
}
