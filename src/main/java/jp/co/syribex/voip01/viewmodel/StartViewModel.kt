/*
 * A view model for the start screen that reacts to application events and permission results by
 * loading configuration, syncing data and sending navigation, permission and loading events to the
 * view. As a lifecycle observer it subscribes to the app's event stream in onStart and clears that
 * subscription in onStop, so app events are handled only while started. The isRequesting flag
 * keeps the two permission flows from overlapping. The caller sets uri and name, and they are
 * passed along with every navigate-to-main event.
 */
package jp.co.syribex.voip01.viewmodel

import permission.PermissionStatus
import analytics.AnalyticsManager
import android.content.Context
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import call.CallManager
import com.google.firebase.iid.FirebaseInstanceId
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import config.ConfigManager
import contact.ContactDomainService
import errors.ErrorMapper
import event.MutableEvent
import fennel.FennelModuleManager
import history.HistoryDomainService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEvent
import jp.co.syribex.voip01.VoIPApplication
import livedata.asLiveData
import navigation.NavigationEvent
import pushmessage.PushMessageManager
import request.ContactRequest
import analytics.AnalyticsEvent
import analytics.ScreenViewEvent

@HiltViewModel
class StartViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val configManager: ConfigManager,
    private val contactDomainService: ContactDomainService,
    private val historyDomainService: HistoryDomainService,
    private val callManager: CallManager<ContactRequest>,
    private val pushMessageManager: PushMessageManager,
    private val analyticsManager: AnalyticsManager,
    private val fennelModuleManager: FennelModuleManager
) :
    ViewModel(),
    DefaultLifecycleObserver {
    private val tag = StartViewModel::class.java.simpleName
    /**
     * Only the event-stream subscription from onStart is added here; the config-load and sync
     * subscriptions are not, so onStop does not cancel them.
     */
    private val disposables = CompositeDisposable()

    var uri: Uri? = null
    var name: String? = null
    /**
     * Set when a permission request is posted and cleared on denial, on a load error, on a Failed
     * event or on resume; a successful grant leaves it set.
     */
    private var isRequesting = false

    /**
     * The application context is cast directly, so constructing this with any other Application
     * type throws ClassCastException.
     */
    private val app = context as VoIPApplication

    private val navigation = MutableEvent<NavigationEvent>()
    val navigationEvent: LiveData<NavigationEvent> = navigation
    private val permission = MutableEvent<PermissionEvent>()
    val permissionEvent: LiveData<PermissionEvent> = permission
    private val loadingState = MutableLiveData(false)
    /**
     * Starts false and becomes true only in the Ready branch that stays on this screen.
     */
    val loading: LiveData<Boolean> = loadingState.asLiveData()

    override fun onStart(owner: LifecycleOwner) {
        analyticsManager.track(AnalyticsEvent(AnalyticsEvent.Type.START_VIEW_ON_START))

        app.eventStream()
            .subscribe {
                when (it) {
                    is VoIPApplication.AppEvent.Idle -> {
                    }
                    is VoIPApplication.AppEvent.Ready -> {
                        // With a stored user and no call in progress the screen is skipped; for
                        // example, a non-empty user with isInCall true falls to the else branch,
                        // which starts the call session and module manager and shows loading.
                        if (!configManager.currentUser().isEmpty() && !app.isInCall) {
                            analyticsManager.track(AnalyticsEvent(AnalyticsEvent.Type.START_VIEW_NAVIGATE_TO_MAIN))
                            navigation.post(
                                NavigationEvent.NavigateToMain(
                                    uri,
                                    name,
                                    true
                                )
                            )
                        } else {
                            analyticsManager.track(ScreenViewEvent(ScreenViewEvent.Screen.SCREEN_VIEW_START, configManager.currentUser(), app.isInCall))
                            callManager.session.start()
                            fennelModuleManager.start()
                            // postValue can be called from any thread, unlike setValue, which must
                            // run on the main thread.
                            loadingState.postValue(true)
                        }
                    }
                    is VoIPApplication.AppEvent.Failed -> {
                        val message = ErrorMapper.map(it.error).message()
                        // Dismissing the error dialog posts CloseApp and then ShowMain, in that
                        // order.
                        navigation.post(NavigationEvent.ShowErrorDialog(message) {
                            navigation.post(NavigationEvent.CloseApp)
                            navigation.post(NavigationEvent.ShowMain)
                        })
                        // Clearing the flag lets the user start another permission request after
                        // the failure.
                        isRequesting = false
                    }
                }
            }
            .addTo(disposables)
    }

    /**
     * clear() rather than dispose() keeps the composite usable, so the next onStart can add a new
     * subscription.
     */
    override fun onStop(owner: LifecycleOwner) {
        disposables.clear()
    }

    override fun onResume(owner: LifecycleOwner) {
        // Releases any request still marked in progress, so a flow that never reported a result
        // does not block later calls.
        isRequesting = false
    }

    fun checkPermissionAndLoad() {
        if (isRequesting) return

        isRequesting = true

        permission.post(PermissionEvent.CallEvent {
            if (it === PermissionStatus.GRANTED) {
                // On success the contact and history syncs and the token registration start
                // without being awaited. The rationale dialog is posted before the module manager
                // is stopped.
                configManager.loadConfig()
                    .subscribeBy(
                        onError = { error ->
                            val message = ErrorMapper.map(error).message()
                            navigation.post(NavigationEvent.ShowErrorDialog(message))
                            isRequesting = false
                        },
                        onSuccess = {
                            app.needsLogin = false

                            contactDomainService.syncContacts().subscribeBy()
                            historyDomainService.syncHistory().subscribeBy()
                            callManager.session.reset()

                            FirebaseInstanceId
                                .getInstance()
                                .instanceId
                                .addOnSuccessListener { result ->
                                    pushMessageManager.registerToken(result.token, true)
                                }

                            navigation.post(
                                NavigationEvent.ShowPermissionRationale(
                                    configManager.currentUser()
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                    // Navigation to main happens only after the rationale dialog
                                    // is dismissed.
                                    navigation.post(NavigationEvent.NavigateToMain(uri, name, true))
                                }
                            )
                            fennelModuleManager.stop()
                        }
                    )
            } else {
                // A denied or other non-granted status releases the guard so the request can be
                // retried.
                isRequesting = false
            }
        })
    }

    /**
     * Uses the same guard as checkPermissionAndLoad, but a grant only posts SetLoading(true) and
     * leaves isRequesting set until the next resume.
     */
    fun checkPermissionAndNavigate() {
        if (isRequesting) return

        isRequesting = true

        permission.post(PermissionEvent.CallEvent {
            if (it === PermissionStatus.GRANTED) {
                navigation.post(NavigationEvent.SetLoading(true))
            } else {
                isRequesting = false
            }
        })
    }
}
