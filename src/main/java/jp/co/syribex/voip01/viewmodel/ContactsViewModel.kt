/*
 * Builds the contacts screen state from two parts: a profile entry made from the configured phone
 * number and address, and a contact list loaded through the domain service from the device
 * contacts. Each change to the address, phone number or contacts rebuilds its part and republishes
 * both together as one holder through state. Navigation requests go out through eventsLiveData.
 * The subscriptions live in one CompositeDisposable that onCleared clears.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import config.ConfigManager
import config.ParentalControlConfigManager
import contact.ContactManager
import device.DeviceManager
import contact.ContactDomainService
import dagger.hilt.android.lifecycle.HiltViewModel
import entity.Contact
import event.MutableEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import livedata.toLiveData
import navigation.NavigationEvent

@HiltViewModel
class ContactsViewModel @Inject constructor(
    private val deviceManager: DeviceManager,
    private val configManager: ConfigManager,
    private val contactManager: ContactManager,
    private val contactDomainService: ContactDomainService,
    private val parentalControlConfigManager: ParentalControlConfigManager
) : ViewModel(), DefaultLifecycleObserver {

    private val logTag = ContactsViewModel::class.java.simpleName

    private val disposables = CompositeDisposable()

    private val events = MutableEvent<NavigationEvent>()
    val eventsLiveData: LiveData<NavigationEvent> = events

    /**
     * The profile has a null id and an empty memo. It is rebuilt whole on each config change,
     * never mutated.
     */
    private var profile = Contact(
        id = null,
        phoneNumber = configManager.phoneNumber(),
        address = configManager.contactAddress(),
        memo = ""
    )

    /**
     * Loaded eagerly during construction, before init subscribes. Each contact change reloads the
     * whole list instead of patching it.
     */
    private var contacts = contactDomainService.loadContacts(
        deviceContacts = deviceManager.deviceContacts()
    )

    private val stateSource = MutableLiveData<ProfileContactsHolder>()

    val state: LiveData<ProfileContactsHolder> = stateSource.toLiveData()

    init {
        configManager.addressChanges()
            .subscribeBy {
                // Only the address comes from the emission; the phone number is read fresh so both
                // fields reflect current config.
                profile = Contact(
                    id = null,
                    phoneNumber = configManager.phoneNumber(),
                    address = it,
                    memo = ""
                )
                publishState()
            }
            .addTo(disposables)

        configManager.phoneNumberChanges()
            .subscribeBy {
                profile = Contact(
                    id = null,
                    phoneNumber = it,
                    address = configManager.contactAddress(),
                    memo = ""
                )
                publishState()
            }
            .addTo(disposables)

        contactManager.contactChanges()
            .subscribeBy {
                contacts = contactDomainService.loadContacts(
                    deviceContacts = deviceManager.deviceContacts()
                )
                publishState()
            }
            .addTo(disposables)

        // The initial publish gives state a value before any stream emits. Property initializers
        // have already run, so profile and contacts are set.
        publishState()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription, so the config and contact streams stop calling publishState
        // after the ViewModel ends.
        disposables.clear()
    }

    fun openAddContact() {
        // When restricted, the call does nothing and no event is posted.
        if (parentalControlConfigManager.currentConfig().isRestricted()) {
            return
        }

        events.post(NavigationEvent.AddContact())
    }

    fun onContactSelected(position: Int) {
        // Position 0 is the user's own profile; contacts follow it
        if (position == 0) {
            events.post(NavigationEvent.Profile)
        } else {
            // Rows are offset by the profile row. For example, position 3 maps to contacts[2]. A
            // position past the list end throws IndexOutOfBoundsException.
            val contact = contacts[position - 1]
            events.post(NavigationEvent.ContactSelected(
                id = contact.id
            ))
        }
    }

    private fun publishState() {
        // setValue must run on the main thread, and observers receive the latest profile and
        // contacts as one value.
        stateSource.value = ProfileContactsHolder(
            profile = profile,
            contacts = contacts
        )
    }

    data class ProfileContactsHolder(
        val profile: Contact,
        val contacts: List<Contact>
    )

}
