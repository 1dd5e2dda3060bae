/*
 * Starts the ringtone chosen in the config when an incoming call reaches Ringing. It stops the
 * ringtone on any other state change, and when the owning lifecycle is destroyed.
 */
package event

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import callsession.CallDirection
import callsession.CallState
import config.ConfigManager
import engine.CallEvent
import ringtone.RingtoneManager
import javax.inject.Inject

/** Rings while an incoming call rings, for as long as its owner (the call service) lives. */
class CallEventObserver @Inject constructor(
    private val ringtoneManager: RingtoneManager,
    private val configManager: ConfigManager
) : DefaultLifecycleObserver {

    fun handle(signal: CallEvent, direction: CallDirection) {
        // Args events from the engine leave the ringtone as it is.
        if (signal !is CallEvent.StateChange) return
        if (signal.state is CallState.Ringing && direction == CallDirection.INCOMING) {
            ringtoneManager.play(ringtoneManager.resourceIdOf(configManager.ringtoneId))
        } else {
            ringtoneManager.stop()
        }
    }

    /**
     * Stops the ringing even if the call never left Ringing.
     */
    override fun onDestroy(owner: LifecycleOwner) = ringtoneManager.stop()
}
