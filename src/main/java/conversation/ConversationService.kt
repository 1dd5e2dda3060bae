package conversation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The messaging users' states, by their addresses. The messaging module reports them; until it does,
 * none is known.
 */
@Singleton
class ConversationService @Inject constructor() {
    private val states = HashMap<String, UserState>()
    private val stateChanges = MutableSharedFlow<UserState>()

    fun findUserState(address: String): UserState? = states[address]

    fun userStateFlow(): Flow<UserState> = stateChanges
}
