package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections

/** What a view model asks its fragment to do within its navigation graph; NavigationCommandHandler does it. */
sealed class NavigationCommand {
    object Back : NavigationCommand()
    class Event(val event: NavigationEvent) : NavigationCommand()
    class Directions(val directions: NavDirections) : NavigationCommand()

    /** Goes on to [target]'s screen of the fragment's navigation graph, with [target]'s arguments. */
    class To(val target: Fragment) : NavigationCommand()
}
