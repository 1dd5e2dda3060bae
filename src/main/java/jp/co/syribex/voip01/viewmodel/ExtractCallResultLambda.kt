package jp.co.syribex.voip01.viewmodel

import io.reactivex.rxjava3.core.Flowable
import org.reactivestreams.Publisher
import engine.CallEvent
import vi.CallOutcome

internal object ExtractCallResultLambda : (CallEvent.Request) -> Publisher<out CallEvent.Result> {

    override fun invoke(request: CallEvent.Request): Publisher<out CallEvent.Result> {
        val outcome = request.outcome

        // Only a successful outcome yields its value; any other outcome maps to Flowable.empty().
        return if (outcome is CallOutcome.Success) {
            Flowable.just(outcome.value)
        } else {
            Flowable.empty()
        }
    }

}
