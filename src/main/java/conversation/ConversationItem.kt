package conversation

/** The conversations of this number: one with each registered member and each one who wrote. */
data class ConversationItem(val conversations: List<Conversation>)
