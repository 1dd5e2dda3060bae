package usecase

import config.ConfigManager
import conversation.ConversationItem
import conversation.ConversationSettings
import fennel.FennelModuleManager
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The conversation list and the conversation settings, which the messaging server keeps. */
class ConversationUseCase @Inject constructor(
    private val fennelModuleManager: FennelModuleManager,
    private val configManager: ConfigManager
) {
    private val settings = MutableStateFlow(ConversationSettings())

    fun settings(): StateFlow<ConversationSettings> = settings

    /** Loads the settings; without an answer they stay as they were. */
    suspend fun load() {
        runCatching { fennelModuleManager.loadSettings() }.onSuccess { store(it) }
    }

    suspend fun setConversationSwitch(allowed: Boolean) = store(fennelModuleManager.updateSettings(isAllowed = allowed))

    suspend fun updateAutoRemovalPeriod(period: Long) = store(fennelModuleManager.updateSettings(autoRemovalPeriod = period))

    /** Fetches the conversations; without an answer they stay as they were. */
    suspend fun refresh() {
        runCatching { fennelModuleManager.refresh() }
    }

    fun users(): StateFlow<ConversationItem> = fennelModuleManager.users

    /** Keeps the server's settings; the app's config follows whether auto-removal is on. */
    private fun store(settings: ConversationSettings) {
        this.settings.value = settings
        configManager.updateAutoRemovalPeriod(settings.autoRemovalPeriod)
    }
}
