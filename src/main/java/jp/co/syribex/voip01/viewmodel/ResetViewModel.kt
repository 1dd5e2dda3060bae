/*
 * Drives two destructive actions behind confirmation dialogs: deleting the user account with all
 * local data, and posting a new user account to get a new number. Each public method posts a
 * ShowConfirmDialog event. Its yes action publishes InProgressState, tracks an analytics event and
 * subscribes to a config-manager request, whose outcome goes to one of four handler classes that
 * post IdleState and a navigation event. An inProgress flag blocks a second request while a dialog
 * or call is pending. Subscriptions are cleared when the observed lifecycle owner is destroyed.
 */
package jp.co.syribex.voip01.viewmodel

import android.content.DialogInterface
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import analytics.AnalyticsManager
import analytics.ResetEvent
import config.ConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import device.DeviceManager
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import errors.ErrorMapper
import event.MutableEvent
import fennel.FennelModuleManager
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.freecall.data.api.response.UserAccountDeleteResponse
import jp.co.syribex.freecall.data.api.response.UserAccountPostResponse
import jp.co.syribex.skyphone.R
import livedata.asLiveData
import navigation.NavigationEvent
import notification.NotificationManager
import pointcall.PointCallMasterDomainService
import pointcall.PointCallUserDomainService
import request.RequestManager
import resource.StringResolver
import valueobject.PhoneNumber

@HiltViewModel
class ResetViewModel @Inject constructor(
    private val deviceManager: DeviceManager,
    private val configManager: ConfigManager,
    private val notificationManager: NotificationManager,
    private val analyticsManager: AnalyticsManager,
    private val requestManager: RequestManager,
    private val pointCallMasterDomainService: PointCallMasterDomainService,
    private val pointCallUserDomainService: PointCallUserDomainService,
    private val moduleManager: FennelModuleManager
) : ViewModel(), DefaultLifecycleObserver {

    private val tag = javaClass.simpleName

    /**
     * A CompositeDisposable under an alias; clear() disposes the pending calls but leaves the bag
     * usable for later ones.
     */
    private val disposables = DisposableBag()

    private val mutableEvents = MutableEvent<NavigationEvent>()
    val navigationEvent: LiveData<NavigationEvent> = mutableEvents

    /**
     * The view reads this through state: InProgressState while a request runs, IdleState once a
     * handler has finished.
     */
    private val mutableState = MutableEvent<ResetState>()

    /**
     * One guard shared by both actions, so starting either blocks the other until the no action, a
     * handler or onResume clears it.
     */
    private var inProgress = false

    val state = mutableState.asLiveData()

    fun resetAllData() {

        if (inProgress) {
            return
        }

        // Set before the dialog is shown, so repeated taps while the dialog is open are ignored.
        inProgress = true

        // Nothing is sent until the user picks the yes action. The failure handler comes first
        // because the positional subscribeBy on a Single takes onError before onSuccess.
        mutableEvents.post(
            NavigationEvent.ShowConfirmDialog(
                message = StringResolver.resolve(R.string.reset_data_reset_description),
                yesLabel = R.string.reset_data_reset_positive_button,
                yesAction = {

                    mutableState.post(ResetState.InProgressState)
                    analyticsManager.track(ResetEvent(ResetEvent.Type.RESET_ALL))

                    configManager
                        .deleteUserAccount()
                        .subscribeBy(
                            ResetFailureHandler(this),
                            ResetSuccessHandler(this)
                        )
                        .addTo(disposables)
                },
                noLabel = R.string.reset_data_reset_negative_button,
                noAction = {
                    inProgress = false
                }
            )
        )
    }

    fun resetNumber() {

        if (inProgress) {
            return
        }

        inProgress = true

        // postUserAccount is called only on confirmation, and both of its handlers clear
        // inProgress whatever the outcome.
        mutableEvents.post(
            NavigationEvent.ShowConfirmDialog(
                message = StringResolver.resolve(R.string.reset_number_reset_description),
                yesLabel = R.string.reset_number_reset_positive_button,
                yesAction = {
                    mutableState.post(ResetState.InProgressState)
                    analyticsManager.track(ResetEvent(ResetEvent.Type.RESET_NUMBER))
                    configManager
                        .postUserAccount()
                        .subscribeBy(
                            NumberResetFailureHandler(this),
                            NumberResetSuccessHandler(this)
                        )
                        .addTo(disposables)
                },
                noLabel = R.string.reset_number_reset_negative_button,
                noAction = {
                    inProgress = false
                }
            )
        )
    }

    /**
     * Returning to the screen clears the guard, including after a full reset, whose success
     * handler does not touch it.
     */
    override fun onResume(owner: LifecycleOwner) {
        inProgress = false
    }

    /**
     * Tied to the owner's lifecycle rather than onCleared, so a request still running when the
     * owner is destroyed is disposed and its handlers never run.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        disposables.clear()
    }

    sealed class ResetState {
        object IdleState : ResetState()
        object InProgressState : ResetState()
    }

    /**
     * Runs only after deleteUserAccount succeeds. It clears point-call data, cancels outstanding
     * requests with a Reset exception, blanks the stored phone number, removes notifications,
     * channels and badges, and resets modules. Then it posts IdleState and ResetCompleted.
     */
    private class ResetSuccessHandler(private val model: ResetViewModel) :
        (UserAccountDeleteResponse) -> Unit {
        override fun invoke(response: UserAccountDeleteResponse) {
            // Local state is cleared only here, so a failed delete keeps all local data.
            model.pointCallUserDomainService.clear()
            model.pointCallMasterDomainService.clear()
            model.requestManager.cancelAll(
                Exception("Reset")
            )
            model.deviceManager.updatePhoneNumber(
                PhoneNumber("")
            )
            model.notificationManager.clearNotifications()
            model.notificationManager.clearChannels()
            model.notificationManager.clearBadges()

            model.moduleManager.reset()

            model.mutableState.post(ResetState.IdleState)
            model.mutableEvents.post(
                NavigationEvent.ResetCompleted
            )
        }
    }

    /**
     * Reads currentNumber after the post succeeds, so the dialog shows the number the config
     * manager now holds.
     */
    private class NumberResetSuccessHandler(private val model: ResetViewModel) :
        (UserAccountPostResponse) -> Unit {
        override fun invoke(response: UserAccountPostResponse) {
            model.mutableState.post(ResetState.IdleState)
            model.mutableEvents.post(
                NavigationEvent.ShowNumberResetSuccess(
                    model.configManager.currentNumber(),
                    NoOpDialogClickListener
                )
            )
            model.inProgress = false
        }
    }

    /**
     * Maps the error through ErrorMapper to a message for the error dialog, then releases the
     * guard so the user can try again.
     */
    private class ResetFailureHandler(private val model: ResetViewModel) :
        (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            model.mutableState.post(ResetState.IdleState)
            model.mutableEvents.post(
                NavigationEvent.ShowErrorDialog(
                    ErrorMapper.map(error).message()
                )
            )
            model.inProgress = false
        }
    }

    /**
     * Same behaviour as ResetFailureHandler, for the number-reset path.
     */
    private class NumberResetFailureHandler(private val model: ResetViewModel) :
        (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            model.mutableState.post(ResetState.IdleState)
            model.mutableEvents.post(
                NavigationEvent.ShowErrorDialog(
                    ErrorMapper.map(error).message()
                )
            )
            model.inProgress = false
        }
    }

    /**
     * Button callback for the number-reset notice, where a click needs no follow-up.
     */
    private object NoOpDialogClickListener : (DialogInterface, Int) -> Unit {
        override fun invoke(dialog: DialogInterface, which: Int) {
            // No op
        }
    }
}
