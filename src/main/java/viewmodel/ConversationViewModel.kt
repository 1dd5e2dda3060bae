package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
import resource.fromException
import state.ConversationState

/**
 * The conversation with the id [conversationId] that the messaging server gave it; [NO_CONVERSATION] is
 * the conversation tab, which lists the conversations.
 */
class ConversationViewModel @AssistedInject constructor(
    @Assisted private val conversationId: Long,
    private val fennelModuleManager: FennelModuleManager
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        fun create(conversationId: Long): ConversationViewModel
    }

    val uiState: StateFlow<ConversationState> = fennelModuleManager.users
        .map { item -> state(item.conversations.find { it.id == conversationId }) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, state(null))

    private val navigation = MutableEvent<NavigationEvent>()
    val navigationEvent: LiveData<NavigationEvent> = navigation
    private val permission = MutableEvent<PermissionEvent>()
    val permissionEvent: LiveData<PermissionEvent> = permission

    private val conversation get() = (uiState.value as? ConversationState.Loaded)?.conversation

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
        if (conversation.unreadCount > 0) request { fennelModuleManager.markRead(conversation.number) }
    }

    /** Asks for the call permissions; the call itself is started by the call model (CallManager). */
    fun onCallClick() {
        conversation ?: return
        permission.post(PermissionEvent.CallEvent { })
    }

    fun toggleBlock() {
        val conversation = conversation ?: return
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

    private fun request(task: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                task()
            } catch (e: FennelException) {
                navigation.post(NavigationEvent.ShowErrorDialog(fromException(e)))
            }
        }
    }

    companion object {
        const val NO_CONVERSATION = 0L
    }
}
