/*
 * Drives one conversation screen, or the conversation list when the id is NO_CONVERSATION, by
 * mapping the shared users flow of FennelModuleManager into a ConversationState. Each action reads
 * the conversation that is currently Loaded and does nothing before it loads. Server calls run in
 * viewModelScope through request, which turns a FennelException into an error-dialog navigation
 * event. Permission and navigation events reach the view as LiveData.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import call.CallManager
import call.ContactPair
import call.PhonePair
import config.ConfigManager
import contact.ContactDomainService
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import event.MutableEvent
import fennel.FennelException
import fennel.FennelModuleManager
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEvent
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import navigation.NavigationEvent
import permission.PermissionStatus
import request.ContactRequest
import resource.fromException
import state.ConversationState
import valueobject.CallIdentifier
import valueobject.ContactAddress
import valueobject.PhoneNumber
import java.util.Date
import java.util.UUID

/**
 * The conversation with the id [conversationId] that the messaging server gave it; [NO_CONVERSATION] is
 * the conversation tab, which lists the conversations.
 */
class ConversationViewModel @AssistedInject constructor(
    @Assisted private val conversationId: Long,
    private val fennelModuleManager: FennelModuleManager,
    private val callManager: CallManager<ContactRequest>,
    private val configManager: ConfigManager,
    private val contactDomainService: ContactDomainService
) : ViewModel() {

    /**
     * With assisted injection the conversation id comes from the caller at creation, and the other
     * dependencies come from the graph.
     */
    @AssistedFactory
    interface Factory {
        fun create(conversationId: Long): ConversationViewModel
    }

    /**
     * The flow starts eagerly with state(null), so its first value is Users for the list tab and
     * Loading otherwise. Each users update finds the conversation by id again, and one that drops
     * out of the list turns the state back to Loading.
     */
    val uiState: StateFlow<ConversationState> = fennelModuleManager.users
        .map { item -> state(item.conversations.find { it.id == conversationId }) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, state(null))

    private val navigation = MutableEvent<NavigationEvent>()
    val navigationEvent: LiveData<NavigationEvent> = navigation
    private val permission = MutableEvent<PermissionEvent>()
    val permissionEvent: LiveData<PermissionEvent> = permission

    /**
     * This is null unless the state is Loaded, which is why every action below returns early
     * first.
     */
    private val conversation get() = (uiState.value as? ConversationState.Loaded)?.conversation

    /**
     * The id check comes first, so NO_CONVERSATION gives Users even when a conversation with id 0
     * exists.
     */
    private fun state(conversation: conversation.Conversation?) = when {
        conversationId == NO_CONVERSATION -> ConversationState.Users
        conversation == null -> ConversationState.Loading
        else -> ConversationState.Loaded(conversation)
    }

    /** Fetches the conversations; without an answer they stay as they were. */
    fun onStarted() {
        viewModelScope.launch { runCatching { fennelModuleManager.refresh() } }
    }

    /** The shown messages count as read. */
    fun onMessagesLoaded() {
        val conversation = conversation ?: return
        // When unreadCount is 0, no markRead request is sent.
        if (conversation.unreadCount > 0) request { fennelModuleManager.markRead(conversation.number) }
    }

    /** Asks for the call permissions; once granted, calls the conversation's number (CallManager opens the call screen). */
    fun onCallClick() {
        val conversation = conversation ?: return
        // The callback runs after the permission answer, and any status other than GRANTED places
        // no call.
        permission.post(PermissionEvent.CallEvent {
            if (it == PermissionStatus.GRANTED) {
                val number = PhoneNumber(conversation.number)
                // A number with no saved contact gets an empty address.
                val to = PhonePair(number, contactDomainService.findContact(number)?.address ?: ContactAddress.empty())
                val from = PhonePair(configManager.ownNumber(), configManager.ownAddress())
                // A fresh random UUID is made for each call attempt.
                callManager.startCall(ContactRequest(UUID.randomUUID(), ContactPair(from, to), false, Date(), CallIdentifier("")))
            }
        })
    }

    fun toggleBlock() {
        val conversation = conversation ?: return
        // Sends the opposite of the blocked flag last received, so two quick taps before an update
        // both send the same value.
        request { fennelModuleManager.block(conversation.number, !conversation.isBlocked) }
    }

    fun deleteConversation() {
        val conversation = conversation ?: return
        request { fennelModuleManager.delete(conversation.number) }
    }

    fun send(text: String) {
        val conversation = conversation ?: return
        request { fennelModuleManager.send(conversation.number, text) }
    }

    /**
     * Only FennelException is caught here, so other exceptions leave the coroutine uncaught.
     */
    private fun request(task: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                task()
            } catch (e: FennelException) {
                // The failure reaches the view as an error dialog through the navigation events.
                navigation.post(NavigationEvent.ShowErrorDialog(fromException(e)))
            }
        }
    }

    companion object {
        /**
         * Zero marks the list tab, and state() tests it before any lookup.
         */
        const val NO_CONVERSATION = 0L
    }
}
