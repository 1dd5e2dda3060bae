/*
 * Routes each NavigationCommand: Back, Directions and To act on the fragment's NavController,
 * while Event is passed on to the injected NavigationEventHandler.
 */
package navigation

import androidx.navigation.fragment.FragmentNavigator
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import javax.inject.Inject

/** Carries out a fragment's navigation commands: back and directions in its graph, events on its activity. */
class NavigationCommandHandler @Inject constructor(private val navigationEventHandler: NavigationEventHandler) {

    fun handle(command: NavigationCommand, fragment: Fragment) {
        when (command) {
            is NavigationCommand.Back -> fragment.findNavController().popBackStack()
            is NavigationCommand.Directions -> fragment.findNavController().navigate(command.directions)
            is NavigationCommand.Event -> navigationEventHandler.handle(command.event)
            is NavigationCommand.To -> fragment.findNavController().run {
                // Picks the destination whose className equals the target's runtime class name;
                // destinations that are not fragment destinations cast to null and never match,
                // and first throws NoSuchElementException when nothing matches.
                val destination = graph.first { (it as? FragmentNavigator.Destination)?.className == command.target.javaClass.name }
                navigate(destination.id, command.target.arguments)
            }
        }
    }
}
