package conversation

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** The user's conversations (messages). */
@Singleton
class ConversationService @Inject constructor() {
    private val unread = MutableStateFlow(0)

    /** The number of unread messages, now and on each change. */
    fun unreadCount(): Flow<Int> = unread

    private val states = HashMap<String, UserState>()
    private val stateChanges = MutableSharedFlow<UserState>()

    /** The messaging user's state by address; the messaging module reports them, until then none is known. */
    fun findUserState(address: String): UserState? = states[address]

    fun userStateFlow(): Flow<UserState> = stateChanges

    /** The conversation with [number]; null while the messaging module has none with it. */
    fun findConversation(number: String): Conversation? = null

    class Conversation(val number: String)
}
