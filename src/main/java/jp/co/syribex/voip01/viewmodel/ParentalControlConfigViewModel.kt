package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import disposable.DisposableBag
import event.MutableEvent
import manager.ParentalControlConfigManager
import navigation.NavigationEvent
import rxextension.addTo
import rxextension.subscribeBy

/**
 * Turns the manager's back events into NavigateBack, closing the screen.
 */
class ParentalControlConfigViewModel(
    private val parentalControlConfigManager: ParentalControlConfigManager
) : ViewModel(), DefaultLifecycleObserver {
    private val disposables = DisposableBag()

    private val uiEvents = MutableEvent<NavigationEvent>()
    val events: LiveData<NavigationEvent> = uiEvents

    init {
        // 戻るイベントを受けて画面を戻す
        parentalControlConfigManager.backEvents()
            .subscribeBy(
                onNext = {
                    uiEvents.p(NavigationEvent.NavigateBack)
                }
            )
            .addTo(disposables)
    }

    /**
     * Disposing stops the back-event subscription, so a cleared view model posts nothing more.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
