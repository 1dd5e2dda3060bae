package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import bi.ErrorMapper
import fj.asLiveData
import gf.addTo
import gf.subscribeSingle
import jp.co.syribex.skyphone.R
import le.DisposableBag
import oi.StringResolver
import pi.NavigationCommand
import pi.NavigationEvent
import wf.MutableEvent
import zg.ParentalControlConfigManager

class ParentalControlConfigPasswordViewModel(
        application: Application,
        private val parentalControlConfigManager: ParentalControlConfigManager)
    : BaseViewModel(application), DefaultLifecycleObserver {

    private var inProgress: Boolean = false
    private val disposables = DisposableBag()

    private val dialogEvents = MutableEvent<NavigationCommand>()
    val dialogs: LiveData<NavigationCommand> = dialogEvents.asLiveData()

    val password = MutableLiveData<String>()
    val confirmPassword = MutableLiveData<String>()

    fun submitPassword() {
        if (inProgress) {
            return
        }

        // A null field counts as empty.
        val password = password.value ?: ""
        val confirmPassword = confirmPassword.value ?: ""

        // Returns before inProgress is set, so an empty submit never blocks later attempts.
        if (password.isEmpty()) {
            return
        }
        // Set before the mismatch check so that dismissing either error dialog is what re-enables
        // submitting.
        inProgress = true

        if (password != confirmPassword) {
            dialogEvents.p(dialogCommand(
                    NavigationEvent.ShowErrorDialog(
                            message = StringResolver.getString(R.string.parental_control_config_password_validation_error),
                            onDismiss = {
                                inProgress = false
                            })
            ))
            return
        }

        parentalControlConfigManager.updatePassword(password)
                .subscribeSingle(onError = {
                    dialogEvents.p(dialogCommand(
                            NavigationEvent.ShowErrorDialog(
                                    message = ErrorMapper.map(it).message,
                                    onDismiss = {
                                        inProgress = false
                                    })
                    ))
                }, onSuccess = {
                    dialogEvents.p(NavigationCommand.Back)
                })
                .addTo(disposables)
    }

    override fun e(owner: LifecycleOwner) {
        inProgress = false
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object {
        @JvmField
        val TAG: String = ParentalControlConfigPasswordViewModel::class.java.simpleName
    }
}
