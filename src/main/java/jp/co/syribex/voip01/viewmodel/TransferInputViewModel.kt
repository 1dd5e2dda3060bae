package jp.co.syribex.voip01.viewmodel

import analytics.AnalyticsEvent
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import call.CallManager
import config.ConfigManager
import contact.ContactDomainService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import domain.TransferDomainService
import errors.ErrorMapper
import event.MutableEvent
import fennel.FennelModuleManager
import history.HistoryDomainService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import livedata.LiveDataValues
import navigation.HelpEvent
import navigation.NavigationEvent
import request.ContactRequest
import resource.StringResolver
import retrofit2.HttpException
import analytics.AnalyticsManager

@HiltViewModel
class TransferInputViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val transferDomainService: TransferDomainService,
    private val configManager: ConfigManager,
    private val callManager: CallManager<ContactRequest>,
    private val analyticsManager: AnalyticsManager,
    private val fennelModuleManager: FennelModuleManager,
    private val contactDomainService: ContactDomainService,
    private val historyDomainService: HistoryDomainService
) : ViewModel(), DefaultLifecycleObserver {
    private val tag = TransferInputViewModel::class.java.simpleName
    private val disposables = CompositeDisposable()
    private val application = context as VoIPApplication

    val transferId = MutableLiveData("")
    val transferPw = MutableLiveData("")

    /**
     * Guards against double taps. Each action sets it, and it is cleared by the dismiss callback
     * of the dialog that follows, or by onResume.
     */
    private var submitting = false

    private val events = MutableEvent<NavigationEvent>()
    val eventsLive: LiveData<NavigationEvent> = events

    /**
     * No callback clears submitting here, so only onResume releases it.
     */
    fun showLoading() {
        if (submitting) {
            return
        }
        submitting = true
        events.post(NavigationEvent.SetLoading(true))
    }

    fun showHelpTransfer() {
        if (submitting) {
            return
        }
        submitting = true
        events.post(NavigationEvent.ShowHelp(HelpEvent.Type.HELP_TRANSFER) {
            submitting = false
        })
    }

    fun submit() {
        if (submitting) {
            return
        }
        // A null value returns before submitting is set, so the guard is not left set.
        if (transferId.value == null) {
            return
        }
        if (transferPw.value == null) {
            return
        }
        submitting = true

        val transferIdText: String = LiveDataValues.nonNull(transferId)
        val transferPwText: String = LiveDataValues.nonNull(transferPw)

        // submitting is already set at this point. The dialog's dismiss callback clears it so the
        // user can correct the field and submit again.
        if (transferIdText.isEmpty()) {
            events.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.transfer_input_transferid_required_error)) {
                submitting = false
            })
            return
        }
        if (transferPwText.isEmpty()) {
            events.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.transfer_input_transferpw_required_error)) {
                submitting = false
            })
            return
        }

        transfer(transferIdText, transferPwText, false)
    }

    fun transfer(
        transferId: String,
        transferPw: String,
        confirmed: Boolean
    ) {
        // confirmed is false on the first attempt. The 3xx branch sends the same ID and password
        // again with confirmed set to true once the user accepts the dialog.
        val disposable = transferDomainService.transfer(transferId, transferPw, confirmed).subscribeBy(
            { throwable ->
                val errorResult = ErrorMapper.map(throwable)
                // A 3xx response asks the user to confirm the transfer before retrying
                if (throwable is HttpException && throwable.code() in 300..399) {
                    events.post(NavigationEvent.ShowConfirmDialog(errorResult.message(),
                        R.string.transfer_input_transfer_warning_positive_button,
                        { transfer(transferId, transferPw, true) },
                        R.string.transfer_input_transfer_warning_negative_button) {
                        submitting = false
                    })
                } else {
                    val message = StringResolver.resolve(R.string.transfer_input_transfer_error_message, errorResult.message())
                    events.post(NavigationEvent.ShowErrorDialog(message) {
                        submitting = false
                    })
                }
            },
            { response ->
                application.setLoading(false)
                analyticsManager.track(AnalyticsEvent(AnalyticsEvent.Type.TRANSFER_COMPLETE))

                // After a successful transfer, contacts and history are reloaded, active calls are
                // dropped and settings are refreshed before the success dialog appears.
                contactDomainService.reload().subscribeBy()
                historyDomainService.reload().subscribeBy()
                callManager.session.reset()
                fennelModuleManager.stop()
                configManager.refreshSettings()

                // Finish and the optional refresh are posted only after the user dismisses the
                // success dialog. submitting is not cleared on this path because the back stack is
                // being closed.
                events.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.transfer_input_transfer_success_message)) {
                    events.post(NavigationEvent.Finish(clearBackStack = true))
                    if (configManager.isRegistered()) {
                        events.post(NavigationEvent.ShowRefreshing(true))
                    }
                })
            }
        )
        // Adds the request to disposables, which onDestroy clears.
        disposable.addTo(disposables)
    }

    // ---------------------------------------------------------------------------------------------
    // DefaultLifecycleObserver
    // ---------------------------------------------------------------------------------------------
    override fun onResume(owner: LifecycleOwner) {
        // Clears any guard left set while the screen was away, for example by showLoading.
        submitting = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        disposables.clear()
    }
    // ---------------------------------------------------------------------------------------------
}
