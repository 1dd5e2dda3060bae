/*
 * Holds the current banner State in a BehaviorProcessor that starts at initial and replays the
 * latest value to each subscriber of states(). dispatch() maps an Event to the next State and
 * emits it. A Reload event then arms a main-thread timer that dispatches Start after its delay.
 * The constructor runs the given side effect the same way, so an initial Reload also schedules a
 * restart.
 */
package ads

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit

/**
 * The visibility of a banner place: hidden until started, asking for an ad, shown once one is
 * loaded, and waiting (with its message) for a scheduled reload.
 */
class AdBannerStateMachine(initial: State, sideEffect: SideEffect) {
    private val states = BehaviorProcessor.createDefault(initial)

    init {
        run(sideEffect)
    }

    fun states(): Flowable<State> = states

    fun dispatch(event: Event) {
        val next = when (event) {
            Event.Start -> State.Requesting
            // A load that ends after a stop shows nothing.
            Event.Loaded -> if (states.value === State.Requesting) State.Shown else return
            Event.Stop -> State.Stopped
            is Event.Reload -> State.Waiting
        }
        states.onNext(next)
        // Example: Reload(5000) emits Waiting, and five seconds later Start moves to Requesting,
        // unless a Stop or Start came first.
        run(if (event is Event.Reload) SideEffect.Reload(event.delay) else SideEffect.None)
    }

    private fun run(sideEffect: SideEffect) {
        if (sideEffect is SideEffect.Reload) {
            // The timer's subscription is not kept; the Waiting check when it fires is what lets a
            // newer state win.
            Completable.timer(sideEffect.delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe { if (states.value === State.Waiting) dispatch(Event.Start) }
        }
    }

    sealed class State {
        open fun canRequest() = false
        open fun isHidden() = false
        open fun isShown() = false
        open fun isWaiting() = false

        object Idle : State() {
            override fun isHidden() = true
        }

        object Requesting : State() {
            override fun canRequest() = true
        }

        object Shown : State() {
            override fun isShown() = true
        }

        object Waiting : State() {
            override fun isWaiting() = true
        }

        object Stopped : State() {
            override fun isHidden() = true
        }
    }

    sealed class SideEffect {
        object None : SideEffect()
        class Reload(val delay: Long) : SideEffect()
    }

    sealed class Event {
        object Start : Event()
        object Stop : Event()
        object Loaded : Event()
        class Reload(val delay: Long) : Event()
    }
}
