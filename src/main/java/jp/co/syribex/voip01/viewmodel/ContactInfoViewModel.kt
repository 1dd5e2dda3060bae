/*
 * Backs a contact detail screen: each time the owning lifecycle starts it loads the contact for
 * contactId, publishes the address, phone number and name as derived LiveData, and tracks whether
 * a conversation exists for that number. A shared busy flag lets only one user action run at a
 * time; each action sets it, and it is cleared by a dialog or permission callback, a failed
 * delete, a filtered call-state change, or the next onStart. Navigation and permission requests go
 * out as events for the view to handle. The view must register this object as a lifecycle observer
 * after setting contactId. onCleared disposes the subscriptions made in init.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import call.CallManager
import call.ContactPair
import call.PhonePair
import call.filterCallState
import config.ConfigManager
import config.ParentalControlConfigManager
import conversation.ConversationService
import device.DeviceManager
import contact.ContactDomainService
import dagger.hilt.android.lifecycle.HiltViewModel
import entity.Contact
import event.MutableEvent
import fennel.FennelModuleManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import livedata.asLiveData
import navigation.NavigationEvent
import permission.PermissionStatus
import query.ContactKey
import request.ContactRequest
import resource.StringResolver
import valueobject.CallIdentifier
import valueobject.ContactAddress
import valueobject.PhoneNumber
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import jp.co.syribex.skyphone.R

@HiltViewModel
class ContactInfoViewModel @Inject constructor(
    private val configManager: ConfigManager,
    private val deviceManager: DeviceManager,
    private val contactDomainService: ContactDomainService,
    private val callManager: CallManager<ContactRequest>,
    private val parentalControlConfigManager: ParentalControlConfigManager,
    private val conversationService: ConversationService,
    private val fennelModuleManager: FennelModuleManager
) : ViewModel(), DefaultLifecycleObserver {

    private val TAG = ContactInfoViewModel::class.java.simpleName
    private val disposables = CompositeDisposable()
    /**
     * Used as the lookup key in onStart and the delete path; if no contact matches it, onStart
     * navigates back.
     */
    var contactId: Long = -1L
    /**
     * Set by checkPermissionAndSave, showContactDialog, confirmDelete and navigateToCall, and
     * checked at the start of all but checkPermissionAndSave; navigateToConversation ignores it.
     */
    private var busy: Boolean = false
    /**
     * Holds the live conversation-state collection for the current number so a later contact can
     * cancel it.
     */
    private var collectJob: Job? = null

    private val navigationEvents = MutableEvent<NavigationEvent>()
    val navigationEventsLive: LiveData<NavigationEvent> = navigationEvents
    private val permissionRequests = MutableEvent<PermissionEvent>()
    val permissionRequestsLive: LiveData<PermissionEvent> = permissionRequests

    private val contact = MutableLiveData<Contact>()
    /**
     * These stay empty until onStart assigns a contact, so showContactDialog returns early before
     * then.
     */
    val profileLive: LiveData<ContactAddress> = contact.map { it.address }
    val detailLive: LiveData<PhoneNumber> = contact.map { it.phoneNumber }
    val contactNameLive: LiveData<String> = contact.map { it.name }

    private val parentalControlEnabled = MutableEvent<Boolean>()
    val parentalControlEnabledLive: LiveData<Boolean> = parentalControlEnabled.asLiveData()
    private val hasConversation = MutableEvent<Boolean>()
    val hasConversationLive: LiveData<Boolean> = hasConversation.asLiveData()

    /**
     * Kept in a field so onCleared can remove the same instance that init registered.
     */
    private val contactObserver = Observer { contact: Contact -> onContactChanged(contact) }

    init {
        // Release the busy flag when the call manager reports the filtered call state
        callManager.stateChanges()
            .filterCallState()
            .subscribeBy(onNext = { busy = false })
            .addTo(disposables)
        // The enabled flag is the inverse of the config's isLocked value.
        parentalControlConfigManager.observeConfig()
            .subscribeBy(onNext = { parentalControlEnabled.postValue(!it.isLocked) })
            .addTo(disposables)
        // observeForever is needed because no lifecycle owner is available here; the matching
        // removal is in onCleared.
        contact.observeForever(contactObserver)
    }

    private fun onContactChanged(contact: Contact) {
        val number = contact.phoneNumber.number
        // A one-shot lookup gives the initial state; the flow below then posts later changes.
        val existence = conversationService.findConversation(number) != null
        hasConversation.postValue(existence)
        // Cancelling first stops updates for a previous number from overwriting the state for the
        // new one.
        collectJob?.cancel()
        // Launched in viewModelScope, so the collection also ends when the view model is cleared.
        collectJob = conversationService.userStateFlow()
            .filter { it.address == number }
            .onEach {
                hasConversation.postValue(it.isActive)
            }
            .launchIn(viewModelScope)
    }

    fun checkPermissionAndSave() {
        if (busy) return
        busy = true
        // Without permission the save waits for the view's answer; a grant continues to
        // saveContact and keeps busy set, and any other status releases it.
        if (!deviceManager.hasPermission()) {
            permissionRequests.postValue(
                PermissionEvent.CallEvent {
                    if (it == PermissionStatus.GRANTED) {
                        saveContact()
                    } else {
                        busy = false
                    }
                }
            )
        } else {
            saveContact()
        }
    }

    fun showContactDialog() {
        if (busy) return
        // Both a missing contact and an empty number leave busy untouched and show nothing.
        val phoneNumber = detailLive.value ?: return
        if (phoneNumber.number.isEmpty()) return
        busy = true
        navigationEvents.postValue(NavigationEvent.ShowContactDialog(phoneNumber.number) {
            busy = false
        })
    }

    fun confirmDelete() {
        // The parental lock is read at tap time, so a locked config refuses deletion without
        // touching busy.
        if (busy || parentalControlConfigManager.currentConfig().isLocked) return
        busy = true
        navigationEvents.postValue(
            NavigationEvent.ShowConfirmDialog(
                StringResolver.resolve(R.string.contact_info_delete_confirm),
                {
                    // The number is read before deletion because the record is gone afterwards and
                    // the module cleanup below needs it.
                    val phoneNumber = contactDomainService.findContact(contactId)?.phoneNumber?.number
                    contactDomainService.deleteContact(ContactKey(contactId))
                        .doOnSuccess {
                            phoneNumber?.let { fennelModuleManager.deleteContact(it) }
                        }
                        .doOnSuccess {
                            // The module's local deleteContact runs whenever the number is known,
                            // but the sync runs only when that feature is enabled in config.
                            if (phoneNumber != null && configManager.isFennelEnabled()) {
                                fennelModuleManager.syncDeletion(phoneNumber)
                            }
                        }
                        .subscribeBy(onError = {
                            busy = false
                        }, onSuccess = {
                            navigationEvents.postValue(NavigationEvent.NavigateBack)
                        })
                },
                {
                    // The cancel path and a failed deletion clear busy. On success the screen
                    // navigates back, so busy stays set.
                    busy = false
                })
        )
    }

    fun navigateToCall() {
        if (busy || parentalControlConfigManager.currentConfig().isLocked) return
        busy = true
        // busy stays set here and is released by a call-state change or by onStart when the screen
        // starts again.
        navigationEvents.postValue(NavigationEvent.NavigateToCall(contactId))
    }

    /** Opens the conversation with the contact's number; the message button shows only while there is one. */
    fun navigateToConversation() {
        val conversation = contact.value?.let { conversationService.findConversation(it.phoneNumber.number) } ?: return
        navigationEvents.postValue(NavigationEvent.ConversationSelected(conversation.id))
    }

    fun saveContact() {
        // Builds a request with a fresh random id, the device's own number and address from config
        // as the first pair, the contact's as the second, the current time and an empty call
        // identifier, then hands it to the call manager.
        val c = contact.value ?: return
        val request = ContactRequest(
            UUID.randomUUID(),
            ContactPair(
                PhonePair(
                    configManager.phoneNumber(),
                    configManager.contactAddress()
                ),
                PhonePair(
                    c.phoneNumber,
                    c.address
                )
            ),
            false,
            Date(),
            CallIdentifier("")
        )
        callManager.startCall(request)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Reading the contact on every start picks up edits made elsewhere and clears busy left
        // over from an earlier navigation.
        val c = contactDomainService.findContact(contactId)
        if (c != null) {
            // Assigning the value triggers contactObserver, which refreshes the conversation
            // state.
            contact.value = c
            busy = false
        } else {
            navigationEvents.postValue(NavigationEvent.NavigateBack)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops the call-state and parental-config subscriptions made in init.
        disposables.dispose()
        contact.removeObserver(contactObserver)
    }
}
