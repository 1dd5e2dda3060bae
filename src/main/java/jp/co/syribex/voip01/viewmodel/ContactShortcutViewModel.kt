/*
 * Backs a contact shortcut screen. Each time the observed lifecycle resumes, onResume reloads the
 * contact list from contactDomainService using deviceManager's current filter and publishes it
 * through contactsLive. Number lookups are answered synchronously, and a new-contact request goes
 * to the screen as a NavigationEvent via eventsLive. The screen must register the view model as a
 * lifecycle observer for the list to fill.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import contact.ContactDomainService
import dagger.hilt.android.lifecycle.HiltViewModel
import device.DeviceManager
import entity.Contact
import event.MutableEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import livedata.asLiveData
import navigation.NavigationEvent
import valueobject.PhoneNumber

@HiltViewModel
class ContactShortcutViewModel @Inject constructor(
    private val deviceManager: DeviceManager,
    private val contactDomainService: ContactDomainService,
) : ViewModel(), DefaultLifecycleObserver {
    private val tag = ContactShortcutViewModel::class.java.simpleName

    private val disposables = CompositeDisposable()

    private val contactsData = MutableLiveData<List<Contact>>()

    private val events = MutableEvent<NavigationEvent>()
    val eventsLive: LiveData<NavigationEvent> = events.asLiveData()

    val contactsLive: LiveData<List<Contact>> = contactsData.asLiveData()

    /**
     * Queries contactDomainService directly on the caller's thread, with no caching in this class.
     */
    fun lookupContact(number: PhoneNumber): Contact? {
        return contactDomainService.findByNumber(number)
    }

    fun requestNewContact() {
        events.post(NavigationEvent.RequestNewContact())
    }

    /**
     * setValue must run on the main thread, which lifecycle callbacks do; the list is fully
     * replaced on every resume.
     */
    override fun onResume(owner: LifecycleOwner) {
        contactsData.setValue(
            contactDomainService.getContacts(
                deviceManager.getContactFilter()
            )
        )
    }
}
