package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import viewmodel.ConversationViewModel

/** In the shape Safe Args generates; without an argument (the conversation tab) no conversation is chosen. */
data class ConversationFragmentArgs(val conversationId: Long = ConversationViewModel.NO_CONVERSATION) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putLong("conversationId", conversationId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConversationFragmentArgs {
            bundle.classLoader = ConversationFragmentArgs::class.java.classLoader
            return ConversationFragmentArgs(bundle.getLong("conversationId", ConversationViewModel.NO_CONVERSATION))
        }
    }
}
