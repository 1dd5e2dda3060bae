/*
 * Backs a dialog for a single contact, which must first be handed in through setContact. Display
 * values and call permissions are derived as LiveData from that contact and from the
 * parental-control config, which is observed from init. registerContact starts a contact request
 * through CallManager and then posts Idle. sendDelegateRequest posts a navigation event carrying
 * the contact's fields. Both return silently while the contact is unset or the matching parental
 * restriction is active.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import call.CallManager
import call.ContactPair
import call.PhonePair
import config.ConfigInfo
import config.ConfigManager
import config.ParentalControlConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import entity.Contact
import event.MutableEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import navigation.NavigationEvent
import request.ContactRequest
import valueobject.CallIdentifier
import java.util.Date
import java.util.UUID

@HiltViewModel
class AppLinkContactDialogViewModel @Inject constructor(
    private val configManager: ConfigManager,
    private val callManager: CallManager<ContactRequest>,
    private val parentalControlConfigManager: ParentalControlConfigManager
) : ViewModel(), DefaultLifecycleObserver {

    private val disposables = CompositeDisposable()

    /**
     * Idle signals that a request was started; DelegateNavigator wraps a navigation for the view
     * to forward.
     */
    sealed class ContactEvent {
        object Idle : ContactEvent()
        data class DelegateNavigator(val event: NavigationEvent) : ContactEvent()
    }

    private val mutableEvents = MutableEvent<ContactEvent>()
    val events: LiveData<ContactEvent> = mutableEvents

    private val mutableContact = MutableLiveData<Contact>()

    private val mutableParentalState = MutableLiveData<ConfigInfo>()

    val contactAddress = mutableContact.map { it.address() }
    val contactPhone = mutableContact.map { it.phoneNumber() }
    /**
     * A contact id of -1 counts as no saved contact.
     */
    val hasContact = mutableContact.map { it.id() != -1L }
    /**
     * Mirrors the isLocked check in registerContact, so a disabled call control matches the silent
     * return there.
     */
    val canMakeCall = mutableParentalState.map { !it.isLocked() }
    /**
     * Driven by isRestricted, the same flag that blocks sendDelegateRequest.
     */
    val canMakeVideoCall = mutableParentalState.map { !it.isRestricted() }

    init {
        // Each config emission is posted, so canMakeCall and canMakeVideoCall stay unset until the
        // first one arrives.
        parentalControlConfigManager.observeConfig()
            .subscribeBy(
                onNext = { mutableParentalState.postValue(it) }
            )
            .addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the config subscription with the ViewModel.
        disposables.clear()
    }

    fun registerContact() {
        // Reads the config directly rather than mutableParentalState, so the check holds even
        // before the first posted value lands.
        if (parentalControlConfigManager.currentConfig().isLocked()) return
        // setContact uses postValue, so an action called right after it can still see null here
        // and do nothing.
        val contact = mutableContact.value ?: return
        // Each call makes a new UUID, so two taps start two separate requests.
        val localId = UUID.randomUUID()
        val myPhone = configManager.phoneNumber()
        val myAddress = configManager.contactAddress()
        val myPair = PhonePair(myPhone, myAddress)
        val theirPhone = contact.phoneNumber()
        val theirAddress = contact.address()
        val theirPair = PhonePair(theirPhone, theirAddress)
        val pair = ContactPair(myPair, theirPair)
        // Pairs this device's number and address with the contact's, stamped with the current
        // time.
        val request = ContactRequest(
            localId,
            pair,
            false,
            Date(),
            CallIdentifier("")
        )
        callManager.startCall(request)
        mutableEvents.post(ContactEvent.Idle)
    }

    fun sendDelegateRequest() {
        // The delegate request (editing the contact) is gated on the contacts restriction.
        if (parentalControlConfigManager.currentConfig().isRestricted()) return
        val contact = mutableContact.value ?: return
        val event = NavigationEvent.DelegateRequest(
            contact.id(),
            contact.phoneNumber(),
            contact.address().lastName,
            contact.address().firstName,
            contact.address().lastKana,
            contact.address().firstKana
        )
        // Wrapped so the view gets every outcome through the same ContactEvent stream.
        mutableEvents.post(event.toDelegateEvent())
    }

    fun setContact(contact: Contact) {
        // postValue delivers on the main thread later, so callers may be on any thread.
        mutableContact.postValue(contact)
    }

    fun NavigationEvent.toDelegateEvent(): ContactEvent.DelegateNavigator {
        return ContactEvent.DelegateNavigator(this)
    }

    companion object {
        val TAG: String = AppLinkContactDialogViewModel::class.java.simpleName
    }
}
