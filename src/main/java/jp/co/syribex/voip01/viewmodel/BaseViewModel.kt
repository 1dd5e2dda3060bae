/*
 * Gives screen view models the application context and small helpers that wrap a NavigationEvent,
 * a NavDirections or a Fragment in the matching NavigationCommand, which the fragment then carries
 * out.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.fragment.app.Fragment
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.navigation.NavDirections
import navigation.NavigationCommand
import navigation.NavigationEvent

/** The base of the view models of the screens in a navigation graph: builds their NavigationCommands. */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * getApplication's type is inferred here as Context. It is the application context, which
     * outlives any activity.
     */
    fun getContext(): Context = getApplication()

    /**
     * This gives the same result as toNavigationCommand and toCommand: each wraps the event in
     * NavigationCommand.Event.
     */
    fun dialogCommand(event: NavigationEvent): NavigationCommand = NavigationCommand.Event(event)

    fun toNavigationCommand(event: NavigationEvent): NavigationCommand = NavigationCommand.Event(event)

    fun navigationCommand(directions: NavDirections): NavigationCommand = NavigationCommand.Directions(directions)

    protected fun toCommand(event: NavigationEvent): NavigationCommand = NavigationCommand.Event(event)

    protected fun navigateTo(target: Fragment): NavigationCommand = NavigationCommand.To(target)
}
