package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import navigation.NavigationCommand
import navigation.NavigationEvent

/** The base of the view models of fragments: it builds the commands that NavigationCommandHandler carries out. */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    protected fun toCommand(event: NavigationEvent): NavigationCommand = NavigationCommand.Event(event)

    protected fun navigateTo(target: Fragment): NavigationCommand = NavigationCommand.To(target)
}
