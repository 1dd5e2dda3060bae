package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.a
import androidx.lifecycle.b0_2
import androidx.lifecycle.f_2
import androidx.lifecycle.t0_2
import ej.Contact
import gf.a
import gf.i
import le.a_2
import mj.CallIdentifier
import pi.NavigationEvent
import ti.CallManager
import ti.ContactPair
import ti.PhonePair
import wf.MutableEvent
import yg.ContactRequest
import zg.ConfigInfo
import zg.ConfigManager
import zg.ParentalControlConfigManager
import java.util.Date
import java.util.UUID

class AppLinkContactDialogViewModel(
    private val configManager: ConfigManager,
    private val callManager: CallManager<ContactRequest>,
    private val parentalControlConfigManager: ParentalControlConfigManager
) : t0_2(), f_2 {

    private val disposables = a_2()

    sealed class ContactEvent {
        object Idle : ContactEvent()
        data class DelegateNavigator(val event: NavigationEvent) : ContactEvent()
    }

    private val mutableEvents = MutableEvent<ContactEvent>()
    val events: LiveData<ContactEvent> = mutableEvents

    private val mutableContact = b0_2<Contact>()

    private val mutableParentalState = b0_2<ConfigInfo>()

    /**
     * These stay unset until setContact is called, and both actions return early without a
     * contact.
     */
    val contactAddress = mutableContact.a { it.address() }
    val contactPhone = mutableContact.a { it.phoneNumber() }
    /**
     * An id of -1 counts as no stored contact.
     */
    val hasContact = mutableContact.a { it.id() != -1L }
    /**
     * These have no value until observeConfig first emits.
     */
    val canMakeCall = mutableParentalState.a { !it.isCallRestricted() }
    val canMakeVideoCall = mutableParentalState.a { !it.isVideoCallRestricted() }

    init {
        parentalControlConfigManager.observeConfig()
            .i(
                onNext = { mutableParentalState.p(it) }
            )
            .a(disposables)
    }

    override fun j() {
        super.j()
        disposables.e()
    }

    fun registerContact() {
        // Reads the current config rather than the LiveData, so the restriction holds even before
        // the first emission.
        if (parentalControlConfigManager.currentConfig().isCallRestricted()) return
        val contact = mutableContact.f() ?: return
        // Each call makes a new UUID, so calling twice adds two separate requests.
        val localId = UUID.randomUUID()
        val myPhone = configManager.phoneNumber()
        val myAddress = configManager.contactAddress()
        val myPair = PhonePair(myPhone, myAddress)
        val theirPhone = contact.phoneNumber()
        val theirAddress = contact.address()
        val theirPair = PhonePair(theirPhone, theirAddress)
        val pair = ContactPair(myPair, theirPair)
        val request = ContactRequest(
            localId,
            pair,
            false,
            Date(),
            CallIdentifier("")
        )
        callManager.add(request)
        // Idle is posted only after the request has been handed to callManager.
        mutableEvents.p(ContactEvent.Idle)
    }

    fun sendDelegateRequest() {
        // The delegate request is gated on the video-call restriction, not the call restriction.
        if (parentalControlConfigManager.currentConfig().isVideoCallRestricted()) return
        val contact = mutableContact.f() ?: return
        val event = NavigationEvent.DelegateRequest(
            contact.id(),
            contact.phoneNumber(),
            contact.address().domain(),
            contact.address().sipAddress(),
            contact.address().localPhone(),
            contact.address().localSipAddress()
        )
        mutableEvents.p(event.toDelegateEvent())
    }

    fun setContact(contact: Contact) {
        mutableContact.p(contact)
    }

    /**
     * This is a member extension, so it can only be used inside this view model.
     */
    fun NavigationEvent.toDelegateEvent(): ContactEvent.DelegateNavigator {
        return ContactEvent.DelegateNavigator(this)
    }

    companion object {
        val TAG: String = AppLinkContactDialogViewModel::class.java.simpleName
    }
}
