/*
 * Lets the user set a new parental control password through two fields bound to the view. On
 * submit, the password must be non-empty and must match the confirmation before
 * ParentalControlConfigManager.updatePassword is called. Success navigates back, and a failure
 * shows an error dialog. The inProgress flag blocks repeated submits until an error dialog is
 * dismissed or onResume runs.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import config.ParentalControlConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import disposable.DisposableBag
import errors.ErrorMapper
import event.MutableEvent
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import livedata.asLiveData
import navigation.NavigationCommand
import navigation.NavigationEvent
import resource.StringResolver

@HiltViewModel
class ParentalControlConfigPasswordViewModel @Inject constructor(
        application: Application,
        private val parentalControlConfigManager: ParentalControlConfigManager)
    : BaseViewModel(application), DefaultLifecycleObserver {

    /**
     * Set by submitPassword and cleared by an error dialog's dismiss or by onResume.
     */
    private var inProgress: Boolean = false
    private val disposables = DisposableBag()

    private val dialogEvents = MutableEvent<NavigationCommand>()
    val dialogs: LiveData<NavigationCommand> = dialogEvents.asLiveData()

    /**
     * These are public and mutable so the view can write the typed text into them.
     */
    val password = MutableLiveData<String>()
    val confirmPassword = MutableLiveData<String>()

    fun submitPassword() {
        if (inProgress) {
            return
        }

        // A field that was never written counts as empty.
        val password = password.value ?: ""
        val confirmPassword = confirmPassword.value ?: ""

        // An empty password returns without a dialog and without setting inProgress; for example,
        // a password of "" with a confirmation of "x" does nothing.
        if (password.isEmpty()) {
            return
        }
        inProgress = true

        // A mismatch such as "abcd" against "abce" shows a validation dialog, and only dismissing
        // that dialog reopens submission.
        if (password != confirmPassword) {
            dialogEvents.post(dialogCommand(
                    NavigationEvent.ShowErrorDialog(
                            message = StringResolver.resolve(R.string.parental_control_config_password_validation_error),
                            onDismiss = {
                                inProgress = false
                            })
            ))
            return
        }

        // On success, the method only posts Back and leaves inProgress true, so further submits
        // stay blocked until onResume.
        parentalControlConfigManager.updatePassword(password)
                .subscribeBy(onError = {
                    dialogEvents.post(dialogCommand(
                            NavigationEvent.ShowErrorDialog(
                                    message = ErrorMapper.map(it).message(),
                                    onDismiss = {
                                        inProgress = false
                                    })
                    ))
                }, onSuccess = {
                    dialogEvents.post(NavigationCommand.Back)
                })
                .addTo(disposables)
    }

    /**
     * Reopens submission whenever the screen resumes.
     */
    override fun onResume(owner: LifecycleOwner) {
        inProgress = false
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels a pending updatePassword call.
        disposables.dispose()
    }

    companion object {
        @JvmField
        val TAG: String = ParentalControlConfigPasswordViewModel::class.java.simpleName
    }
}
