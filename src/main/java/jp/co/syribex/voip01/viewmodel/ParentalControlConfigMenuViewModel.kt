/*
 * Backs the parental control menu screen by mirroring the settings from
 * ParentalControlConfigManager into LiveData and sending the user's changes back to the manager.
 * Each emission of configUpdates refreshes the whole config and every individual flag. The
 * restriction setters write straight to the manager, while cut-off changes and the cancel screen
 * go through the inProgress gate. Failures appear as error dialogs whose dismiss action reposts
 * the last config so the screen redraws from unchanged values. The inProgress flag is cleared in
 * onResume once the ViewModel is registered as a lifecycle observer, and subscriptions live until
 * onCleared.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import config.ConfigInfo
import config.ParentalControlConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import disposable.DisposableBag
import errors.ErrorMapper
import event.MutableEvent
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.fragment.ParentalControlConfigMenuFragmentDirections
import jp.co.syribex.voipcall.core.NetworkConnectionManager
import livedata.asLiveData
import navigation.NavigationCommand
import navigation.NavigationEvent
import resource.StringResolver

@HiltViewModel
class ParentalControlConfigMenuViewModel @Inject constructor(
        application: Application,
        private val parentalControlConfigManager: ParentalControlConfigManager)
    : BaseViewModel(application), DefaultLifecycleObserver {

    /**
     * Holds the configUpdates subscription and every releaseCutOff subscription, all of which are
     * disposed together in onCleared.
     */
    private val disposables: DisposableBag = DisposableBag()

    // Blocks repeated actions while a dialog or request is pending.
    private var inProgress: Boolean = false

    /**
     * Dialog and navigation commands are posted here, and the view observes them through dialogs.
     */
    private val dialogEvents = MutableEvent<NavigationCommand>()
    val dialogs: LiveData<NavigationCommand> = dialogEvents.asLiveData()

    private val configState = MutableLiveData<ConfigInfo>()
    val config: LiveData<ConfigInfo> = configState

    /**
     * Filled only from configUpdates, so it stays unset until the manager emits once, unlike
     * config, which init seeds.
     */
    private val cutOffState = MutableLiveData<Boolean>()
    val cutOff: LiveData<Boolean> = cutOffState

    /**
     * These are public and mutable so the view can write them too, but the setters below compare
     * against the manager's current config, not against these values.
     */
    val outgoingRestrict = MutableLiveData<Boolean>()
    val incomingRestrict = MutableLiveData<Boolean>()
    val internationalRestrict = MutableLiveData<Boolean>()
    val premiumRestrict = MutableLiveData<Boolean>()

    init {
        // Seeds config with the manager's present value, so the screen has data before any update
        // arrives.
        configState.postValue(parentalControlConfigManager.currentConfig())

        // Each emission posts the full config and then every flag individually, and the
        // subscription is kept until onCleared.
        parentalControlConfigManager.configUpdates()
                .subscribeBy(onNext = {
                    configState.postValue(it)
                    cutOffState.postValue(it.cutOff)
                    outgoingRestrict.postValue(it.outgoingRestrict)
                    incomingRestrict.postValue(it.incomingRestrict)
                    internationalRestrict.postValue((it.internationalRestrict))
                    premiumRestrict.postValue((it.premiumRestrict))
                }).addTo(disposables)
    }

    /**
     * If the value already matches, for example when the stored flag is true and checked is true,
     * the method returns without calling the manager, so an echo of a posted value causes no
     * second write.
     */
    fun setIncomingRestrict(checked: Boolean) {
        val oldValue: Boolean = parentalControlConfigManager.currentConfig().incomingRestrict
        if (oldValue == checked) {
            return
        }
        parentalControlConfigManager.updateIncomingRestrict(checked)
    }

    fun setOutgoingRestrict(checked: Boolean) {
        val oldValue: Boolean = parentalControlConfigManager.currentConfig().outgoingRestrict
        if (oldValue == checked) {
            return
        }
        parentalControlConfigManager.updateOutgoingRestrict(checked)
    }

    fun setPremiumRestrict(checked: Boolean) {
        val oldValue: Boolean = parentalControlConfigManager.currentConfig().premiumRestrict
        if (oldValue == checked) {
            return
        }
        parentalControlConfigManager.updatePremiumRestrict(checked)
    }

    fun setInternationalRestrict(checked: Boolean) {
        val oldValue: Boolean = parentalControlConfigManager.currentConfig().internationalRestrict
        if (oldValue == checked) {
            return
        }
        parentalControlConfigManager.updateInternationalRestrict(checked)
    }

    /**
     * Ignored while a dialog or screen is pending, and also when the requested state equals the
     * stored one.
     */
    fun changeCutOff(cutOff: Boolean) {
        if (inProgress) {
            return
        }

        // This return comes before inProgress is set, so a no-op call never leaves the gate
        // closed.
        val oldState: Boolean = parentalControlConfigManager.currentConfig().cutOff
        if (oldState == cutOff) {
            return
        }

        // Set before the network check. It is cleared only by a dialog's onDismiss, by a
        // successful release, or by onResume.
        inProgress = true

        if (!NetworkConnectionManager.isConnected(getContext())) {
            // When offline, the manager is not called, and dismissing the dialog reposts a copy of
            // the last config so observers redraw from the unchanged cut-off value.
            dialogEvents.post(dialogCommand(
                    NavigationEvent.ShowErrorDialog(
                            message = StringResolver.resolve(R.string.http_error),
                            onDismiss = {
                                // revert
                                configState.postValue(configState.value?.copy())
                                inProgress = false
                            })))
            return
        }

        // Enabling only navigates, and inProgress stays true here. It is reset by onResume, not by
        // this method.
        if (cutOff) {
            // Enabling is not performed here; the method only navigates to the enable screen.
            dialogEvents.post(
                    navigationCommand(
                            ParentalControlConfigMenuFragmentDirections
                                    .actionEnableCutOff()))
        } else {
            // Disabling calls the manager directly, and success reopens the gate; on failure, the
            // mapped error message is shown, and dismissing it reverts the view like the offline
            // case.
            parentalControlConfigManager.releaseCutOff()
                    .subscribeBy(onError = {
                        dialogEvents.post(dialogCommand(
                                NavigationEvent.ShowErrorDialog(
                                        message = ErrorMapper.map(it).message(),
                                        onDismiss = {
                                            // revert
                                            configState.postValue(configState.value?.copy())
                                            inProgress = false
                                        }
                                )))
                    }, onSuccess = {
                        inProgress = false
                    }).addTo(disposables)
        }
    }

    /**
     * Guarded by the same inProgress flag as changeCutOff, so only one of the two flows can start
     * at a time.
     */
    fun showCancelDialog() {
        if (inProgress) {
            return
        }

        // Stays true while the cancel screen is shown, until onResume clears it.
        inProgress = true

        dialogEvents.post(navigationCommand(
                ParentalControlConfigMenuFragmentDirections.actionCancel()
        ))
    }

    /**
     * Reopens the gate after returning from the enable or cancel screen, or after any other pause.
     */
    override fun onResume(owner: LifecycleOwner) {
        inProgress = false
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the config subscription and any pending release call so no callbacks reach this
        // ViewModel after it is cleared.
        disposables.dispose()
    }

    companion object {
        /**
         * JvmField exposes TAG to Java as a plain static field.
         */
        @JvmField
        val TAG: String = ParentalControlConfigMenuViewModel::class.java.simpleName
    }
}
