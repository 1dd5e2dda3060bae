/*
 * Takes a transfer password, checks its length and asks TransferDomainService to prepare a
 * transfer, then navigates to TransferInputScreen with the transfer ID from the response. The busy
 * flag keeps showInputScreen and submit from running twice; it is cleared on a length error, on a
 * request failure and on onResume, but stays set after a success until the owner resumes. Outcomes
 * reach the view as NavigationCommands on viewStatesLive.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import domain.TransferDomainService
import errors.ErrorMapper
import event.MutableEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.fragment.TransferInputScreen
import livedata.LiveDataValues
import livedata.asLiveData
import navigation.NavigationCommand
import navigation.NavigationEvent
import resource.StringResolver

@HiltViewModel
class TransferPrepInputViewModel @Inject constructor(
    application: Application,
    private val transferDomainService: TransferDomainService
) : jp.co.syribex.voip01.viewmodel.BaseViewModel(application), DefaultLifecycleObserver {
    companion object {
        val TAG = TransferPrepInputViewModel::class.java.simpleName
    }

    private val disposables = CompositeDisposable()

    private var busy = false

    private val viewStates = MutableEvent<NavigationCommand>()
    val viewStatesLive = viewStates.asLiveData()

    /**
     * Starts empty, so submitting an untouched field reports the length error.
     */
    val transferPwInput = MutableLiveData("")

    // ---------------------------------------------------------------------------------------------
    // DefaultLifecycleObserver
    // ---------------------------------------------------------------------------------------------
    override fun onResume(owner: LifecycleOwner) {
        busy = false
    }
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    // ViewModels
    // ---------------------------------------------------------------------------------------------
    override fun onCleared() {
        super.onCleared()
        // Each prepare request is added to disposables, which are cleared with the ViewModel.
        disposables.clear()
    }
    // ---------------------------------------------------------------------------------------------

    fun showInputScreen() {
        if (busy) {
            return
        }
        busy = true
        // busy is not reset here; only onResume reopens this method and submit.
        viewStates.post(toCommand(NavigationEvent.ShowInputScreen))
    }

    fun submit() {
        if (busy) {
            return
        }
        busy = true

        if (transferPwInput.value == null) {
            return
        }
        val pw = LiveDataValues.nonNull(transferPwInput)

        // A password shorter than 4 characters fails; for example, "abc" (3) shows the length
        // error while "abcd" goes on to prepare.
        if (pw.isEmpty() || pw.length < 4) {
            viewStates.post(toCommand(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.transfer_prep_input_transferpw_length_error))))
            busy = false
            return
        }

        val disposable = transferDomainService
            .prepare(pw)
            .subscribeBy(
                { e ->
                    val result = ErrorMapper.map(e)
                    // ErrorMapper turns any failure into a message, and clearing busy lets the
                    // user try again.
                    viewStates.post(toCommand(NavigationEvent.ShowErrorDialog(result.message())))
                    busy = false
                },
                { response ->
                    viewStates.post(navigateTo(TransferInputScreen.newInstance(response.transferId)))
                }
            )
        disposable.addTo(disposables)
    }
}
