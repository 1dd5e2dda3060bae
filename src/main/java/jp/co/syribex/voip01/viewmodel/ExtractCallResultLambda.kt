package jp.co.syribex.voip01.viewmodel

import ie.f
import org.reactivestreams.Publisher
import vi.CallEvent
import vi.CallOutcome

internal object ExtractCallResultLambda : (CallEvent.Request) -> Publisher<out CallEvent.Result> {

    override fun invoke(request: CallEvent.Request): Publisher<out CallEvent.Result> {
        val outcome = request.outcome

        // Only a successful outcome yields its value; any other outcome maps to f.G().
        return if (outcome is CallOutcome.Success) {
            f.S(outcome.value)
        } else {
            f.G()
        }
    }

}
