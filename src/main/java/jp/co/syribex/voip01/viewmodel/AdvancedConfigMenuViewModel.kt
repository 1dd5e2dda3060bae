package jp.co.syribex.voip01.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.b0_2
import androidx.lifecycle.f_2
import fj.asLiveData
import gf.a
import gf.i
import le.a_2
import pi.NavigationCommand
import wf.MutableEvent
import zg.ConfigManager

class AdvancedConfigMenuViewModel(
    application: Application,
    private val configManager: ConfigManager
) : BaseViewModel(application), f_2 {

    private val disposables = a_2()

    private val mutableEvents = MutableEvent<NavigationCommand>()
    val events: LiveData<NavigationCommand> = mutableEvents.asLiveData()

    private val mutableUiState = b0_2<AdvancedConfigMenu>()
    val uiState: LiveData<AdvancedConfigMenu> = mutableUiState

    data class AdvancedConfigMenu(
        val upnp: Boolean
    )

    init {
        /**
         * The seed is needed because the observer copies the current state, and state?.copy on an
         * unset value would post null on every update.
         */
        mutableUiState.p(
            AdvancedConfigMenu(
                upnp = configManager.isUpnpEnabled()
            )
        )
        configManager.observeUpnpEnabled()
            .i(
                onNext = {
                    Log.d(TAG, "upnp = $it")
                    val state = mutableUiState.f()
                    mutableUiState.p(state?.copy(upnp = it))
                }
            )
            .a(disposables)
    }

    fun setUpnpEnabled(value: Boolean) {
        // Writes only on a real change, so repeating the current value leaves the config
        // untouched.
        if (value == configManager.isUpnpEnabled()) return
        configManager.update(upnp = value)
    }

    companion object {
        val TAG: String = AdvancedConfigMenuViewModel::class.java.simpleName
    }

}
