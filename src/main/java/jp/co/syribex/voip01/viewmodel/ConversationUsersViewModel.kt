/*
 * Drives the conversation list screen: it exposes users from the use case, a native ad for the
 * conversation placement, and an enabled flag that is the inverse of whether consent is needed.
 * The flag starts from needsConsent, follows consentFlow, can be re-read with refreshEnabled and
 * is forced false by onConsentResult. Init starts a refresh in viewModelScope, and selecting a
 * user posts a navigation event.
 */
package jp.co.syribex.voip01.viewmodel

import ad.NativeAdPlacement
import ad.NativeAdService
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.compose.ui.unit.IntSize
import conversation.ConversationItem
import conversation.ConversationService
import dagger.hilt.android.lifecycle.HiltViewModel
import event.MutableEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import javax.inject.Inject
import navigation.NavigationEvent
import service.AccountConfigService
import usecase.ConversationUseCase

@HiltViewModel
class ConversationUsersViewModel @Inject constructor(
    private val useCase: ConversationUseCase,
    private val accountConfigService: AccountConfigService,
    private val nativeAdService: NativeAdService,
    conversationService: ConversationService
) : ViewModel() {

    companion object {
        private val logTag = ConversationUsersViewModel::class.java.simpleName
    }

    /**
     * Created on first access through nativeAd, usersFlow or loadNativeAd.
     */
    val nativeAd by lazy { nativeAdService.create(NativeAdPlacement.Conversation) }

    /**
     * True means consent is not needed.
     */
    private val isEnabled = MutableStateFlow<Boolean>(accountConfigService.needsConsent().not())

    val adSize = MutableStateFlow(IntSize.Zero)

    private val eventsSource = MutableEvent<NavigationEvent>()

    val events: LiveData<NavigationEvent> = eventsSource

    /**
     * Each read calls useCase.users() again.
     */
    val users: StateFlow<ConversationItem> get() = useCase.users()

    val enabledFlow get() = isEnabled.asStateFlow()

    val usersFlow get() = nativeAd.results()

    init {
        accountConfigService.consentFlow()
            .onEach {
                // Uses the same inversion as the initial value.
                isEnabled.value = it.not()
            }
            .launchIn(viewModelScope)

        viewModelScope.launch {
            // This runs in viewModelScope and is cancelled when the ViewModel is cleared.
            useCase.refresh()
        }
    }

    fun refreshEnabled() {
        isEnabled.value = accountConfigService.needsConsent().not()
    }

    suspend fun loadNativeAd() {
        nativeAd.load()
    }

    fun onUserSelected(userId: Long) {
        eventsSource.post(NavigationEvent.ConversationSelected(
            userId = userId
        ))
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun onConsentResult(isConsented: Boolean) {
        if (isConsented) {
            accountConfigService.saveConsent()
        }

        // Set false whatever the result; consent is saved only when isConsented is true.
        isEnabled.value = false
    }

    fun onCleanup() {
    }

}
