package conversation

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow

/** The user's conversations (messages). */
@Singleton
class ConversationService @Inject constructor() {
    private val unread = MutableStateFlow(0)

    /** The number of unread messages, now and on each change. */
    fun unreadCount(): Flow<Int> = unread

    /** The conversation with [number]; null while the messaging module has none with it. */
    fun findConversation(number: String): Conversation? = null

    /** The messaging state of the users, as they change; none until the messaging module reports one. */
    fun userStates(): Flow<UserState> = emptyFlow()

    class Conversation(val number: String)

    data class UserState(val number: String, val isActive: Boolean)
}
