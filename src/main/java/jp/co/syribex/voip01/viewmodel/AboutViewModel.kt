/*
 * Turns the about screen's menu actions into navigation events, one per tapped item. A busy flag
 * drops taps while a navigation is pending. It is cleared by the callback passed with a page
 * event, or on onResume. The observer must be attached to a lifecycle for onResume to run.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import event.MutableEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import navigation.HelpEvent
import navigation.NavigationEvent

@HiltViewModel
class AboutViewModel @Inject constructor() : ViewModel(), DefaultLifecycleObserver {

    private val tag: String = AboutViewModel::class.java.simpleName

    // Set while a navigation is pending so that only one screen is opened at a time
    private var busy: Boolean = false

    private val disposables = CompositeDisposable()

    private val mutableEvents = MutableEvent<NavigationEvent>()
    /**
     * Published as read-only LiveData so only this class posts events.
     */
    val events: LiveData<NavigationEvent> = mutableEvents

    /**
     * The only place that clears busy after showLicenses, whose event has no callback.
     */
    override fun onResume(owner: LifecycleOwner) {
        busy = false
    }

    fun showHelp() {
        if (busy) {
            return
        }
        busy = true
        // The lambda sent with the page clears busy when the receiver invokes it.
        mutableEvents.post(NavigationEvent.ShowPage(HelpEvent.Page.HELP) { busy = false })
    }

    fun showPrivacy() {
        if (busy) {
            return
        }
        busy = true
        mutableEvents.post(NavigationEvent.ShowPage(HelpEvent.Page.PRIVACY) { busy = false })
    }

    fun showTerms() {
        if (busy) {
            return
        }
        busy = true
        mutableEvents.post(NavigationEvent.ShowPage(HelpEvent.Page.TERMS) { busy = false })
    }

    fun showTermsPaid() {
        if (busy) {
            return
        }
        busy = true
        mutableEvents.post(NavigationEvent.ShowPage(HelpEvent.Page.TERMS_PAID) { busy = false })
    }

    fun showLicenses() {
        if (busy) {
            return
        }
        busy = true
        // Unlike the page events, this one carries no callback, so the menu stays blocked until
        // the next onResume.
        mutableEvents.post(NavigationEvent.ShowLicenses)
    }

}
