/*
 * Drives a contact add-or-edit form. The InputMode passed in picks the contact: Add builds a fresh
 * one from the mode's fields, and Edit loads a stored one by id. That contact's values seed the
 * editable LiveData fields. save runs validateInput, rebuilds the contact from the decoded field
 * values, rejects numbers already in use, and sends an add or update command through
 * contactDomainService. Only after that command's await succeeds does it sync fennelModuleManager
 * and post Finish. Every outcome reaches the screen as a NavigationEvent through eventsLive, and
 * the host must register the view model as a lifecycle observer for onResume to run.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import config.ConfigManager
import contact.AddContactCommand
import contact.ContactDomainService
import contact.UpdateContactCommand
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import entity.Contact
import event.MutableEvent
import fennel.FennelModuleManager
import fennel.displayName
import io.reactivex.rxjava3.disposables.CompositeDisposable
import jp.co.syribex.skyphone.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import livedata.requireValue
import navigation.NavigationEvent
import resource.StringResolver
import util.InputDecoder
import valueobject.ContactAddress
import valueobject.PhoneNumber
import valueobject.isShort

/**
 * Built through Factory, so the InputMode is supplied at runtime while the other dependencies are
 * injected.
 */
class ContactInputViewModel @AssistedInject constructor(
    @Assisted private val inputMode: InputMode,
    private val configManager: ConfigManager,
    private val contactDomainService: ContactDomainService,
    private val fennelModuleManager: FennelModuleManager,
) : ViewModel(), DefaultLifecycleObserver {

    @AssistedFactory
    interface Factory {
        fun create(inputMode: InputMode): ContactInputViewModel
    }

    private val tag = ContactInputViewModel::class.java.simpleName

    private val disposables = CompositeDisposable()

    /**
     * Must be initialized before the LiveData fields below, which read it during construction;
     * resolving throws when an edited contact no longer exists, so construction itself fails then.
     */
    private val contact = resolveContact()

    private fun validateInput(): Boolean {
        // Fails only when all four name fields are empty; one filled field, for example only
        // firstKana, is enough to pass.
        if (lastName.requireValue().isEmpty() && firstName.requireValue().isEmpty() && lastKana.requireValue().isEmpty() && firstKana.requireValue().isEmpty()) {
            events.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contact_input_empty_name_error)))
            return false
        }
        if (numberLive.requireValue().isEmpty()) {
            events.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contact_input_empty_number_error)))
            return false
        }
        // A longer number is only accepted when it is the unchanged number of the edited contact.
        if (numberLive.requireValue().length > 8) {
            // Example: editing a contact whose stored number is flagged isShort, with its nine
            // digits left unchanged, passes; the same nine digits typed in add mode, or a changed
            // nine-digit number while editing, shows the validity error.
            if (!(inputMode is InputMode.Edit && contact.number.isShort && contact.number.value == numberLive.requireValue())) {
                events.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contact_input_number_valid_error)))
                return false
            }
        }
        return true
    }

    /**
     * Public and writable by the screen; onResume clears it each time the observed lifecycle
     * resumes.
     */
    var shouldRefresh = false

    private val events = MutableEvent<NavigationEvent>()
    val eventsLive: LiveData<NavigationEvent> = events

    override fun onResume(owner: LifecycleOwner) {
        shouldRefresh = false
    }

    /**
     * Form fields seeded from the resolved contact; validateInput and save read each one through
     * requireValue.
     */
    val lastName = MutableLiveData(contact.address.lastName)
    val firstName = MutableLiveData(contact.address.firstName)
    val lastKana = MutableLiveData(contact.address.lastKana)
    val firstKana = MutableLiveData(contact.address.firstKana)
    val numberLive = MutableLiveData(contact.number.value)

    val groupLive = MutableLiveData(contact.group)

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    private fun resolveContact(): Contact {
        return when (inputMode) {
            is InputMode.Add -> {
                inputMode.toContact()
            }

            is InputMode.Edit -> {
                // A missing id becomes an exception thrown from the constructor, not an error
                // event.
                contactDomainService.findById(inputMode.contactId)
                    ?: throw Exception("Contact Not Found.")
            }
        }
    }

    /**
     * Gives nine for an Edit whose stored number is isShort and eight otherwise, matching the
     * single longer-number allowance in validateInput.
     */
    fun getMaxNumberLength(): Int {
        return if (inputMode is InputMode.Edit && contact.number.isShort) {
            9
        } else {
            8
        }
    }

    fun save() {
        if (!validateInput()) {
            return
        }
        // Every field, including the number, passes through InputDecoder before storage; the group
        // field's text goes into memo, while the id and anything else come from the resolved
        // contact via copy.
        val newContact = contact.copy(
            phoneNumber = PhoneNumber(InputDecoder.decode(numberLive.requireValue())),
            address = ContactAddress(
                lastName = InputDecoder.decode(lastName.requireValue()),
                firstName = InputDecoder.decode(firstName.requireValue()),
                lastKana = InputDecoder.decode(lastKana.requireValue()),
                firstKana = InputDecoder.decode(firstKana.requireValue()),
            ),
            memo = InputDecoder.decode(groupLive.requireValue())
        )
        when (inputMode) {
            is InputMode.Add -> {
                // Checked against the decoded number, so any existing contact with that number
                // blocks the add.
                if (contactDomainService.countByNumber(newContact.number) > 0) {
                    events.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contact_input_exists_number_error)))
                    return
                }

                val command = AddContactCommand(newContact.number, newContact.address, newContact.group)
                // A failure from add is caught by runCatching and posts nothing, leaving the
                // screen open; on success the name is always updated, but the number is registered
                // only when configManager reports fennel enabled.
                viewModelScope.launch {
                    runCatching {
                        contactDomainService.add(command).await()
                    }.onSuccess {
                        fennelModuleManager.updateName(newContact.number.value, displayName(newContact.address))
                        if (configManager.isFennelEnabled()) {
                            fennelModuleManager.registerNumber(newContact.number.value)
                        }
                        events.post(NavigationEvent.Finish())
                    }
                }
            }

            is InputMode.Edit -> {
                // Re-read from storage, so the number comparison uses the stored value rather than
                // the one captured at construction.
                val oldContact = contactDomainService.findById(newContact.id)
                val changeNumber = oldContact?.number != newContact.number
                // If the contact vanished after the screen opened, the screen just finishes
                // without saving.
                if (oldContact == null) {
                    events.post(NavigationEvent.Finish())
                    return
                }

                // The duplicate check runs only when the number changed, because otherwise the
                // contact's own unchanged number would count against it.
                if (changeNumber && contactDomainService.countByNumber(newContact.number) > 0) {
                    events.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contact_input_exists_number_error)))
                    return
                }

                val command = UpdateContactCommand(
                    newContact.id,
                    newContact.number,
                    newContact.address,
                    newContact.group,
                )
                viewModelScope.launch {
                    runCatching {
                        contactDomainService.update(command).await()
                    }.onSuccess {
                        // The old number is removed first, then the name is set under the new
                        // number, and migration from old to new runs last, only when the number
                        // changed and fennel is enabled.
                        if (changeNumber) {
                            fennelModuleManager.removeNumber(oldContact.number.value)
                        }
                        fennelModuleManager.updateName(newContact.number.value, displayName(newContact.address))

                        if (changeNumber && configManager.isFennelEnabled()) {
                            fennelModuleManager.migrateNumber(oldContact.number, newContact.number)
                        }
                        events.post(NavigationEvent.Finish())
                    }
                }
            }
        }
    }

    /**
     * Carries initial form values: Add builds a new contact from them, while for Edit only
     * contactId is used here, since resolveContact loads the stored contact.
     */
    sealed class InputMode {
        abstract val number: String
        abstract val lastName: String
        abstract val firstName: String
        abstract val lastKana: String
        abstract val firstKana: String

        data class Add(
            override val number: String,
            override val lastName: String,
            override val firstName: String,
            override val lastKana: String,
            override val firstKana: String,
        ) : InputMode()

        data class Edit(
            val contactId: Long,
            override val number: String,
            override val lastName: String,
            override val firstName: String,
            override val lastKana: String,
            override val firstKana: String,
        ) : InputMode()

        /**
         * The id is null for Add and contactId for Edit; neither mode carries a memo, so it starts
         * blank.
         */
        fun toContact(): Contact {
            return Contact(
                id = (this as? Edit)?.contactId,
                phoneNumber = PhoneNumber(number),
                address = ContactAddress(
                    lastName = lastName,
                    firstName = firstName,
                    lastKana = lastKana,
                    firstKana = firstKana,
                ),
                memo = ""
            )
        }
    }

}
