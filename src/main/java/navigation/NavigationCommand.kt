package navigation

import androidx.navigation.NavDirections

/** What a view model asks its fragment to do within its navigation graph; NavigationCommandHandler does it. */
sealed class NavigationCommand {
    object Back : NavigationCommand()
    class Event(val event: NavigationEvent) : NavigationCommand()
    class Directions(val directions: NavDirections) : NavigationCommand()
}
