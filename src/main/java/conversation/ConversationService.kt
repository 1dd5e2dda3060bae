package conversation

import fennel.FennelModuleManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform

/** The conversations of this number, as the messaging module has them. */
@Singleton
class ConversationService @Inject constructor(private val fennelModuleManager: FennelModuleManager) {

    /** Whether this number has a conversation with [number]: one with messages. */
    data class UserState(val number: String, val isActive: Boolean) {
        val address get() = number
    }

    fun findConversation(number: String): Conversation? =
        fennelModuleManager.users.value.conversations.find { it.number == number && it.messageCount > 0 }

    /** The state of every conversation, again with each change of the conversations. */
    fun userStates(): Flow<UserState> = fennelModuleManager.users.transform { item ->
        item.conversations.forEach { emit(UserState(it.number, it.messageCount > 0)) }
    }

    fun findUserState(address: String): UserState? = findConversation(address)?.let { UserState(it.number, true) }

    fun userStateFlow() = userStates()

    /** The messages received and not yet read, over all conversations: the conversation tab's badge. */
    fun unreadCount(): Flow<Int> =
        fennelModuleManager.users.map { item -> item.conversations.sumOf { it.unreadCount } }.distinctUntilChanged()
}
