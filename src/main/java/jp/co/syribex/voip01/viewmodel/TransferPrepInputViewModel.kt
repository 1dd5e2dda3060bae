package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import domain.TransferDomainService
import errors.ErrorMapper
import event.MutableEvent
import gf.a
import gf.h
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.fragment.TransferInputScreen
import livedata.LiveDataValues
import livedata.toLiveData
import navigation.NavigationCommand
import navigation.NavigationEvent
import text.StringResolver

class TransferPrepInputViewModel(
    application: Application,
    private val transferDomainService: TransferDomainService
) : jp.co.syribex.voip01.viewmodel.BaseViewModel(application), DefaultLifecycleObserver {
    companion object {
        val TAG = TransferPrepInputViewModel::class.java.simpleName
    }

    private val disposables = le.a_2()

    private var busy = false

    private val viewStates = MutableEvent<NavigationCommand>()
    val viewStatesLive = viewStates.toLiveData()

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
        // Each prepare request is added to disposables, and e() is called on it when the ViewModel
        // is cleared.
        disposables.e()
    }
    // ---------------------------------------------------------------------------------------------

    fun showInputScreen() {
        if (busy) {
            return
        }
        // Stays set until onResume, so repeated taps post only one navigation.
        busy = true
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

        // Passwords shorter than 4 characters are rejected: "123" fails and "1234" passes. busy is
        // cleared so the user can try again.
        if (pw.isEmpty() || pw.length < 4) {
            viewStates.post(toCommand(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.transfer_prep_input_transferpw_length_error))))
            busy = false
            return
        }

        val disposable = transferDomainService
            .prepare(pw)
            .h(
                { e ->
                    val result = ErrorMapper.map(e)
                    viewStates.post(toCommand(NavigationEvent.ShowErrorDialog(result.stringResolver)))
                    // On failure busy is cleared so the user can submit again. On success it stays
                    // set until onResume.
                    busy = false
                },
                { response ->
                    viewStates.post(navigateTo(TransferInputScreen.newInstance(response.transferId)))
                }
            )
        disposable.a(disposables)
    }
}
