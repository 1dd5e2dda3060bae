package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.f_2
import androidx.lifecycle.s_2
import androidx.lifecycle.t0_2
import le.a_2
import pi.HelpEvent
import pi.NavigationEvent
import wf.MutableEvent

class AboutViewModel : t0_2(), f_2 {

    private val tag: String = AboutViewModel::class.java.simpleName

    // Set while a navigation is pending so that only one screen is opened at a time
    private var busy: Boolean = false

    private val disposables = a_2()

    private val mutableEvents = MutableEvent<NavigationEvent>()
    val events: LiveData<NavigationEvent> = mutableEvents

    /**
     * This callback is the only place busy is cleared after showLicenses, whose event carries no
     * reset lambda.
     */
    override fun e(owner: s_2) {
        busy = false
    }

    fun showHelp() {
        if (busy) {
            return
        }
        busy = true
        // The lambda sent with the event clears busy, and the receiver decides when. Until it
        // runs, every other show call is ignored.
        mutableEvents.p(NavigationEvent.ShowPage(HelpEvent.Page.HELP) { busy = false })
    }

    fun showPrivacy() {
        if (busy) {
            return
        }
        busy = true
        mutableEvents.p(NavigationEvent.ShowPage(HelpEvent.Page.PRIVACY) { busy = false })
    }

    fun showTerms() {
        if (busy) {
            return
        }
        busy = true
        mutableEvents.p(NavigationEvent.ShowPage(HelpEvent.Page.TERMS) { busy = false })
    }

    fun showTermsPaid() {
        if (busy) {
            return
        }
        busy = true
        mutableEvents.p(NavigationEvent.ShowPage(HelpEvent.Page.TERMS_PAID) { busy = false })
    }

    fun showLicenses() {
        if (busy) {
            return
        }
        busy = true
        mutableEvents.p(NavigationEvent.ShowLicenses)
    }

}
