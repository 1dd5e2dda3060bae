/*
 * Turns the parental control manager's back events into NavigateBack events for the screen. The
 * init subscribes to backEvents and posts NavigateBack through uiEvents for each emission. The
 * subscription is kept in disposables and disposed in onCleared, so no events are posted after
 * that.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import config.ParentalControlConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import disposable.DisposableBag
import event.MutableEvent
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import navigation.NavigationEvent

@HiltViewModel
class ParentalControlConfigViewModel @Inject constructor(
    private val parentalControlConfigManager: ParentalControlConfigManager
) : ViewModel(), DefaultLifecycleObserver {
    private val disposables = DisposableBag()

    private val uiEvents = MutableEvent<NavigationEvent>()
    /**
     * uiEvents is exposed directly as LiveData, without the asLiveData or toLiveData wrapping used
     * by the other view models.
     */
    val events: LiveData<NavigationEvent> = uiEvents

    init {
        // 戻るイベントを受けて画面を戻す
        parentalControlConfigManager.backEvents()
            .subscribeBy(
                onNext = {
                    uiEvents.post(NavigationEvent.NavigateBack)
                }
            )
            .addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
