package navigation

import androidx.fragment.app.Fragment

/** What a fragment's view model asks its fragment to do; NavigationCommandHandler carries it out. */
sealed class NavigationCommand {
    /** A navigation event for the activity. */
    class Event(val event: NavigationEvent) : NavigationCommand()

    /** Goes on to [target]'s screen of the fragment's navigation graph, with [target]'s arguments. */
    class To(val target: Fragment) : NavigationCommand()
}
