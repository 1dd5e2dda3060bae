package jp.co.syribex.voip01.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import config.ConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import event.MutableEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import livedata.asLiveData
import navigation.NavigationCommand

@HiltViewModel
class AdvancedConfigMenuViewModel @Inject constructor(
    application: Application,
    private val configManager: ConfigManager
) : BaseViewModel(application), DefaultLifecycleObserver {

    private val disposables = CompositeDisposable()

    private val mutableEvents = MutableEvent<NavigationCommand>()
    val events: LiveData<NavigationCommand> = mutableEvents.asLiveData()

    private val mutableUiState = MutableLiveData<AdvancedConfigMenu>()
    val uiState: LiveData<AdvancedConfigMenu> = mutableUiState

    data class AdvancedConfigMenu(
        val upnp: Boolean
    )

    init {
        /**
         * The seed is needed because the observer copies the current state, and state?.copy on an
         * unset value would post null on every update. It is set at once: a posted seed is
         * replaced by such a null when a change comes in before it lands.
         */
        mutableUiState.value =
            AdvancedConfigMenu(
                upnp = configManager.isUpnpEnabled()
            )
        configManager.observeUpnpEnabled()
            .subscribeBy(
                onNext = {
                    Log.d(TAG, "upnp = $it")
                    val state = mutableUiState.value
                    mutableUiState.postValue(state?.copy(upnp = it))
                }
            )
            .addTo(disposables)
    }

    fun setUpnpEnabled(value: Boolean) {
        // Writes only on a real change, so repeating the current value leaves the config
        // untouched.
        if (value == configManager.isUpnpEnabled()) return
        configManager.update(upnp = value)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    companion object {
        val TAG: String = AdvancedConfigMenuViewModel::class.java.simpleName
    }

}
