/*
 * Gates a locked settings screen behind a parental-control password. Creation subscribes to the
 * config stream to publish whether a password exists. verifyPassword checks the typed password and
 * unlocks on success or emits an error dialog. showForgotPasswordDialog emits a confirm dialog
 * whose yes action requests a reset and moves state through Success, then Error or Completed. The
 * shared dialogShowing flag makes both entry points return early while a request or dialog is
 * pending, and one CompositeDisposable holds every subscription until onCleared.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import config.ParentalControlConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import errors.ErrorMapper
import event.MutableEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import navigation.NavigationEvent
import resource.StringResolver

@HiltViewModel
class ConfigLockedViewModel @Inject constructor(private val parentalControlConfigManager: ParentalControlConfigManager) : ViewModel(), DefaultLifecycleObserver {

    companion object {
        val TAG = ConfigLockedViewModel::class.java.simpleName
    }

    /**
     * IdleState is the initial value, and isError is true only for ErrorState.
     */
    sealed class ConfigLockedState {
        fun isError(): Boolean {
            return this is ErrorState
        }
        object ErrorState : ConfigLockedState()
        object SuccessState : ConfigLockedState()
        object CompletedState : ConfigLockedState()
        object IdleState: ConfigLockedState()
    }

    /**
     * Guards against a second dialog or request while one is open. It is cleared by the dialog
     * callbacks, by the right password or by onDestroy.
     */
    private var dialogShowing = false

    private val disposables = CompositeDisposable()

    private val dialogEvent = MutableEvent<NavigationEvent>()
    val dialog: LiveData<NavigationEvent> = dialogEvent

    val passwordInput = MutableLiveData<String>()

    private val hasPasswordMutable = MutableLiveData<Boolean>()
    val hasPassword: LiveData<Boolean> = hasPasswordMutable

    private val stateMutable = MutableLiveData<ConfigLockedState>(ConfigLockedState.IdleState)
    val state: LiveData<ConfigLockedState> = stateMutable

    /**
     * Each emitted config updates hasPassword, so an empty stored password such as "" yields
     * false.
     */
    init {
        parentalControlConfigManager.observeConfig()
            .subscribeBy(onNext = { hasPasswordMutable.value = it.password().isNotEmpty()})
            .addTo(disposables)
    }

    /**
     * Nothing happens and no feedback is shown when a dialog is pending or the input is null or
     * empty.
     */
    fun verifyPassword() {
        if (dialogShowing) {
            return
        }
        val password = passwordInput.value
        if (password.isNullOrEmpty()) {
            return
        }
        // The flag is set before the request starts, so a second tap while checkPassword is still
        // running returns early.
        dialogShowing = true
        parentalControlConfigManager.checkPassword(password)
            .subscribeBy(onError = {
                dialogEvent.value = NavigationEvent.ShowErrorDialog(ErrorMapper.map(it).message()) {
                    dialogShowing = false
                }
            }, onComplete = {
                // The tab is locked again on leaving it; the next visit asks again.
                dialogShowing = false
                parentalControlConfigManager.unlock()
            })
            .addTo(disposables)
    }

    fun showForgotPasswordDialog() {
        if (dialogShowing) {
            return
        }
        dialogShowing = true
        dialogEvent.value = NavigationEvent.ShowConfirmDialog(
            message = StringResolver.resolve(R.string.config_locked_forget_password_message),
            yesLabel = R.string.dialog_yes,
            yesAction = {
                parentalControlConfigManager
                    .requestPasswordReset()
                    .doOnSubscribe {
                        // SuccessState is set when the reset request is subscribed, before any
                        // result, and is then replaced by ErrorState or CompletedState.
                        stateMutable.value = ConfigLockedState.SuccessState
                    }
                    .doOnError {
                        stateMutable.value = ConfigLockedState.ErrorState
                    }
                    .doOnComplete {
                        stateMutable.value = ConfigLockedState.CompletedState
                    }
                    .subscribeBy(onError = {
                        dialogEvent.value = NavigationEvent.ShowErrorDialog(ErrorMapper.map(it).message()) {
                            dialogShowing = false
                        }
                    }, onComplete = {
                        dialogEvent.value = NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.config_locked_reset_password_message)) {
                            dialogShowing = false
                        }
                    }).addTo(disposables)
            },
            noLabel = R.string.dialog_no,
            noAction = {
                dialogShowing = false
            }
        )
    }

    /**
     * Clearing the flag when the owner is destroyed keeps a dialog lost with it from blocking both
     * actions.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        dialogShowing = false
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing ends config observation and any pending check or reset, so their callbacks no
        // longer write to LiveData after clearing.
        disposables.dispose()
    }

    override fun onStop(owner: LifecycleOwner) {
        // The typed password is wiped when the registered owner stops, so it is not kept when the
        // screen returns.
        passwordInput.value = ""
    }
}
