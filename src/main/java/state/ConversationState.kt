package state

import conversation.Conversation

/** What the conversation screen shows. */
sealed class ConversationState {
    /** The conversation tab without a chosen conversation: the list of conversations and their settings. */
    object Users : ConversationState()

    /** The conversation is not (yet) among those the server gave. */
    object Loading : ConversationState()

    class Loaded(val conversation: Conversation) : ConversationState()
}
