/*
 * Holds the state for a transfer result screen. A transfer id and a masked value each sit in a
 * private MutableLiveData and are published through a read-only LiveData, and a stream of
 * navigation commands is exposed for the view to observe. The id arrives through setTransferId,
 * and emitDefault posts the default navigation command.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import event.MutableEvent
import io.reactivex.disposables.CompositeDisposable
import livedata.asLiveData
import navigation.NavigationCommand
import navigation.NavigationEvent

class TransferPrepResultViewModel(application: Application) : BaseViewModel(application), DefaultLifecycleObserver {
    companion object {
        private val tag = TransferPrepResultViewModel::class.java.simpleName
    }

    private var isHelpShowing = false
    private val disposables = CompositeDisposable()
    private val resultEvents: MutableEvent<NavigationCommand>
    val results: LiveData<NavigationCommand>
    /**
     * Starts as an empty string, so observers see that until setTransferId posts a value.
     */
    private val transferId = MutableLiveData("")
    val transferIds: LiveData<String>
    private val maskedValue = MutableLiveData("****")
    val maskedValues: LiveData<String>

    init {
        this.resultEvents = MutableEvent()
        this.results = this.resultEvents.asLiveData()
        this.transferIds = this.transferId.asLiveData()
        this.maskedValues = this.maskedValue.asLiveData()
    }

    override fun onResume(owner: LifecycleOwner) {
        this.isHelpShowing = false
    }


    fun setTransferId(transferId: String) {
        // postValue may be called from any thread; the value reaches observers later on the main
        // thread, and if several posts land before then, only the last one is delivered.
        this.transferId.postValue(transferId)
    }

    fun emitDefault() {
        this.resultEvents.post(this.toCommand(NavigationEvent.Default))
    }

}
