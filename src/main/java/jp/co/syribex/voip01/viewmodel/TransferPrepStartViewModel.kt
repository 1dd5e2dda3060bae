/*
 * Drives the first step of the transfer preparation flow by posting navigation commands to
 * observers of results. One command opens the transfer selection screen and the other is the
 * default.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import event.MutableEvent
import jp.co.syribex.voip01.view.fragment.TransferSelectionFragment
import livedata.asLiveData
import navigation.NavigationCommand
import navigation.NavigationEvent

class TransferPrepStartViewModel(application: Application) : BaseViewModel(application), DefaultLifecycleObserver {
    companion object {
        private val tag = TransferPrepStartViewModel::class.java.simpleName
    }

    private val resultEvents: MutableEvent<NavigationCommand>
    val results: LiveData<NavigationCommand>

    init {
        this.resultEvents = MutableEvent()
        this.results = this.resultEvents.asLiveData()
    }

    fun showSelection() {
        // A new TransferSelectionFragment is built on each call, so repeated taps post separate
        // commands.
        this.resultEvents.post(this.navigateTo(TransferSelectionFragment.newInstance()))
    }

    fun emitDefault() {
        this.resultEvents.post(this.toCommand(NavigationEvent.Default))
    }

}
