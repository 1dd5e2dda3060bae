/*
 * Tracks whether the transfer help is on screen and posts the request to show it as a
 * NavigationEvent on results. The flag is set when help is requested, and it is reset either by
 * the callback sent with the event or when the observing lifecycle resumes.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import event.MutableEvent
import io.reactivex.disposables.CompositeDisposable
import navigation.HelpEvent
import navigation.NavigationEvent

class TransferPrepViewModel: ViewModel(), DefaultLifecycleObserver {
    private val tag = TransferPrepViewModel::class.java.simpleName

    private var isHelpShowing = false
    private val disposables = CompositeDisposable()
    private val resultEvents: MutableEvent<NavigationEvent>
    val results: LiveData<NavigationEvent>

    init {
        this.resultEvents = MutableEvent()
        // The MutableEvent is assigned directly to a LiveData field, so observers read the same
        // object that the view model posts into.
        this.results = this.resultEvents
    }

    override fun onResume(owner: LifecycleOwner) {
        this.isHelpShowing = false
    }

    override fun onCleared() {
        super.onCleared()
        this.disposables.clear()
    }

    fun showTransferHelp() {
        this.isHelpShowing = true
        this.resultEvents.post(NavigationEvent.ShowHelp(HelpEvent.Type.HELP_TRANSFER, {
            this.isHelpShowing = false
        }))
    }
}
