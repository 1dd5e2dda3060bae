package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import event.MutableEvent
import navigation.HelpEvent
import navigation.NavigationEvent

class TransferPrepViewModel: ViewModel(), DefaultLifecycleObserver {
    private val tag = TransferPrepViewModel::class.java.simpleName

    private var isHelpShowing = false
    private val disposables = le.a_2()
    private val resultEvents: MutableEvent<NavigationEvent>
    val results: LiveData<NavigationEvent>

    init {
        this.resultEvents = MutableEvent()
        // Assigned without asLiveData, so callers receive the MutableEvent itself typed as
        // LiveData.
        this.results = this.resultEvents
    }

    override fun e(owner: LifecycleOwner) {
        this.isHelpShowing = false
    }

    override fun j() {
        super.j()
        this.disposables.e()
    }

    fun showTransferHelp() {
        // Set before the event goes out; the callback passed with the event clears it again.
        this.isHelpShowing = true
        this.resultEvents.p(NavigationEvent.ShowHelp(HelpEvent.Type.HELP_TRANSFER, {
            this.isHelpShowing = false
        }))
    }
}
