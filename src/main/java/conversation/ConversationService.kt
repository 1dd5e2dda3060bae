package conversation

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** The user's conversations (messages). */
@Singleton
class ConversationService @Inject constructor() {
    private val unread = MutableStateFlow(0)

    /** The number of unread messages, now and on each change. */
    fun unreadCount(): Flow<Int> = unread
}
