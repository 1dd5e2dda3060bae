/*
 * View model for a conversation settings screen. It exposes the use case's settings, forwards the
 * switch toggle and auto-removal period choices to the use case, and reports failures as error
 * dialog events. It also watches the config stream: once auto-removal is enabled, the
 * conversationSwitchFlow flag drops to false.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fennel.FennelException
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import resource.StringResolver
import resource.fromException
import navigation.NavigationEvent
import usecase.ConversationUseCase
import config.ConfigManager

@HiltViewModel
class ConfigConversationViewModel @Inject constructor(
    private val configManager: ConfigManager,
    private val useCase: ConversationUseCase
) : ViewModel() {
    companion object {
        private val TAG = ConfigConversationViewModel::class.java.simpleName
    }

    val settingsFlow = useCase.settings()

    private val events = MutableSharedFlow<NavigationEvent>()
    val eventFlow = events.asSharedFlow()

    /**
     * While true, further executeUseCaseTask calls are dropped, not queued.
     */
    private var running = false

    /**
     * Set to true only when "none" is chosen while auto-removal is disabled; cleared by
     * disableConversationSwitch or by the config becoming enabled.
     */
    private val _conversationSwitchFlow = MutableStateFlow(false)
    val conversationSwitchFlow = _conversationSwitchFlow.asStateFlow()

    init {
        configManager.observeConfig()
            .asFlow()
            .onEach {
                // A disabled config leaves the flag as it is.
                if (it.isEnabled) {
                    // 自動削除設定を有効にしたら、会話スイッチ許可をOFFにする
                    _conversationSwitchFlow.value = false
                }
            }.launchIn(viewModelScope)

        // The settings load runs once, when the view model is created.
        viewModelScope.launch {
            useCase.load()
        }
    }

    fun onCheckedChangeAllowConversationSwitch(checked: Boolean) {
        executeUseCaseTask {
            useCase.setConversationSwitch(checked)
        }
    }

    fun onSelectAutoRemovalPeriod(period: Long) {
        executeUseCaseTask {
            // Example: period 0 with auto-removal enabled calls updateAutoRemovalPeriod(0); period
            // 0 while disabled sets the flag instead; any nonzero period always updates.
            if (period != 0L || configManager.getConfig().isEnabled) {
                // 「しない」以外なら、自動削除の有効化
                // 「しない」かつ、自動削除が既に有効なら、自動削除の無効化
                useCase.updateAutoRemovalPeriod(period)
            } else {
                // 「しない」かつ、自動削除が無効なら、自動削除設定を無効にできなかった通知を表示
                _conversationSwitchFlow.value = true
            }
        }
    }

    fun disableConversationSwitch() {
        _conversationSwitchFlow.value = false
    }

    /**
     * The task's result is discarded.
     */
    fun <T> executeUseCaseTask(task: suspend () -> T) {
        if (running) return
        viewModelScope.launch {
            running = true
            try {
                task()
            } catch (e: Throwable) {
                // FennelException gets its own message; any other throwable gets the generic
                // unknown-error string.
                val message = if (e is FennelException) {
                    fromException(e)
                } else {
                    StringResolver.resolve(R.string.fennel_error_unknown_error)
                }
                events.emit(
                    NavigationEvent.ShowErrorDialog(message)
                )
            } finally {
                // This runs after success or failure, so a failed task never blocks later ones.
                running = false
            }
        }
    }
}
