package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import javax.inject.Inject

/** Carries out, for a fragment, the navigation commands that its view model raises. */
class NavigationCommandHandler @Inject constructor(private val navigationEventHandler: NavigationEventHandler) {

    fun handle(command: NavigationCommand, fragment: Fragment) {
        when (command) {
            is NavigationCommand.Event -> navigationEventHandler.handle(command.event)
            is NavigationCommand.To -> fragment.findNavController().run {
                val destination = graph.first { (it as? FragmentNavigator.Destination)?.className == command.target.javaClass.name }
                navigate(destination.id, command.target.arguments)
            }
        }
    }
}
