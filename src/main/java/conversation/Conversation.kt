package conversation

/** This number's conversation with [number], as the messaging server keeps it; [name] is the one set in the app. */
data class Conversation(
    val id: Long,
    val number: String,
    val isBlocked: Boolean,
    val messages: List<Message>,
    val name: String? = null
) {
    val messageCount get() = messages.size
    val unreadCount get() = messages.count { it.isIncoming && !it.isRead }
}

data class Message(val id: Long, val text: String, val isIncoming: Boolean, val sentAt: Long, val isRead: Boolean)

/** Whether others may send this number messages, and after how many seconds they are removed (0: never). */
data class ConversationSettings(val isAllowed: Boolean = true, val autoRemovalPeriod: Long = 0)
