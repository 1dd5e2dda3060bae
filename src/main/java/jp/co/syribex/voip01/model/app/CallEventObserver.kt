package jp.co.syribex.voip01.model.app

import callevent.CallEventListener
import direction.Direction
import engine.CallEvent

class CallEventObserver : CallEventListener {
    companion object {
        private val TAG = CallEventObserver::class.java.simpleName
    }

    /**
     * Receives every call event with its direction; this handler has no other effect.
     */
    override fun onCallEvent(args: CallEvent.Args, direction: Direction) {
        // Builds the debug text only; nothing is logged.
        "args $args"
    }
}
