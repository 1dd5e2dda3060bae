/*
 * Lets the user edit the parental control recovery mail address and confirm saving it through a
 * dialog. The init subscribes to configManager's recovery mail stream and writes each value into
 * recoveryMail, which the screen also edits. showConfirmation compares the stored address from
 * parentalControlConfigManager with the edited one, picks a message and posts a confirm dialog
 * command. Yes calls updateRecoveryMail, then goes Back on success or shows an error dialog on
 * failure. The dialogShowing flag blocks repeat dialogs, and every subscription is collected in
 * disposables and released in onCleared.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import config.ConfigManager
import config.ParentalControlConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import disposable.DisposableBag
import errors.ErrorMapper
import event.MutableEvent
import jp.co.syribex.skyphone.R
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import livedata.asLiveData
import navigation.NavigationCommand
import navigation.NavigationEvent
import resource.ErrorMessage
import resource.StringResolver

@HiltViewModel
class ParentalControlConfigRecoveryMailViewModel @Inject constructor(
    application: Application,
    private val configManager: ConfigManager,
    private val parentalControlConfigManager: ParentalControlConfigManager
) : BaseViewModel(application), DefaultLifecycleObserver {
    companion object {
        private val TAG = ParentalControlConfigRecoveryMailViewModel::class.java.simpleName

        const val MAX_LENGTH = 8
    }

    /**
     * The kind of save an edit amounts to, chosen only from whether the stored address and the
     * edited address are empty.
     */
    sealed class ConfirmState {
        object None : ConfirmState()
        object Register : ConfirmState()
        object Change : ConfirmState()
        object Delete : ConfirmState()
    }

    private val disposables = DisposableBag()

    private val uiEvents = MutableEvent<NavigationCommand>()
    val events: LiveData<NavigationCommand> = uiEvents.asLiveData()

    val recoveryMail = MutableLiveData<String>()

    /**
     * Set when a confirm dialog is posted and cleared by No, by dismissing the error dialog, or by
     * onResume; while it is true, showConfirmation returns at once.
     */
    private var dialogShowing = false

    /**
     * postValue accepts emissions from any thread, and each emitted address overwrites whatever
     * the user has typed into recoveryMail so far.
     */
    init {
        configManager.recoveryMailChanges()
            .subscribeBy(
                onNext = {
                    recoveryMail.postValue(it)
                }
            )
            .addTo(disposables)
    }

    /**
     * Disposing here ends the config subscription and any update still pending, so their callbacks
     * no longer post events.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Clears the flag so that a dialog lost while the screen was away cannot keep blocking
     * showConfirmation.
     */
    override fun onResume(owner: LifecycleOwner) {
        // 念のためダイアログの表示チェック
        dialogShowing = false
    }

    fun showConfirmation() {
        if (dialogShowing) {
            // イベント多重処理防止
            return
        }

        val oldRecoveryMail = parentalControlConfigManager.currentConfig().recoveryMail()
        // A null edit counts as empty, so if the stored address is "a@b" and the field was never
        // set, the state becomes Delete.
        val newRecoveryMail = recoveryMail.value ?: ""

        // 何をする処理なのか判定
        val state = when {
            // 何もしない
            oldRecoveryMail.isEmpty() && newRecoveryMail.isEmpty() -> ConfirmState.None

            // 情報登録
            oldRecoveryMail.isEmpty() && newRecoveryMail.isNotEmpty() -> ConfirmState.Register

            // 情報削除
            oldRecoveryMail.isNotEmpty() && newRecoveryMail.isEmpty() -> ConfirmState.Delete

            // 情報変更
            oldRecoveryMail.isNotEmpty() && newRecoveryMail.isNotEmpty() -> ConfirmState.Change

            else -> ConfirmState.None
        }
        // For example, if both addresses are empty the state is None and no dialog is shown; a
        // stored "" with an edited "x@y" gives Register.
        if (state is ConfirmState.None) {
            return
        }

        // 確認メッセージ
        val messageRes = when (state) {
            is ConfirmState.Register, ConfirmState.Change -> {
                // Register and Change share this message; only Delete gets a different one.
                R.string.parental_control_config_recovery_mail_confirm_register_message
            }
            is ConfirmState.Delete -> {
                R.string.parental_control_config_recovery_mail_confirm_delete_message
            }
            else -> throw IllegalStateException("state = $state")
        }

        // Set before posting, so another call made while the dialog is open is ignored.
        dialogShowing = true
        // The title passes the new address to the error_message string, so for Delete it receives
        // an empty string; the update runs only when Yes is pressed, and a failure shows a mapped
        // error message.
        uiEvents.post(
            toNavigationCommand(
                NavigationEvent.ShowConfirmDialog(
                    title = ErrorMessage(R.string.error_message, newRecoveryMail).build(),
                    message = StringResolver.resolve(messageRes),
                    yesLabel = R.string.dialog_yes,
                    yesAction = {
                        parentalControlConfigManager.updateRecoveryMail(newRecoveryMail)
                            .subscribeBy(
                                onError = {
                                    uiEvents.post(
                                        toNavigationCommand(
                                            NavigationEvent.ShowErrorDialog(
                                                message = ErrorMapper.map(it).message(),
                                                onDismiss = {
                                                    dialogShowing = false
                                                }
                                            )
                                        )
                                    )
                                },
                                onSuccess = {
                                    uiEvents.post(NavigationCommand.Back)
                                }
                            )
                            .addTo(disposables)
                    },
                    noLabel = R.string.dialog_no,
                    noAction = {
                        dialogShowing = false
                    }
                )
            )
        )
    }
}
