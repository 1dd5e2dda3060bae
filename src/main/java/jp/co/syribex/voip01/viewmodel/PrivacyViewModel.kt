/*
 * Drives the privacy screen. On every start of the observed lifecycle it asks for the consent
 * dialog, and it also offers a confirm dialog whose OK resets consent through umpService. Events
 * reach the observer as NavigationEvent values through uiEvents. The dialogShowing flag stops
 * showResetDialog from posting a second dialog until OK, Cancel or onResume clears it.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import event.MutableEvent
import jp.co.syribex.skyphone.R
import livedata.toLiveData
import navigation.NavigationEvent
import resource.StringResolver
import ump.UmpService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PrivacyViewModel @Inject constructor(
    application: Application,
    private val umpService: UmpService
) : AndroidViewModel(application), DefaultLifecycleObserver {
    private val TAG = PrivacyViewModel::class.java.simpleName

    private val uiEvents = MutableEvent<NavigationEvent>()
    val events: LiveData<NavigationEvent> = uiEvents.toLiveData()

    private var dialogShowing = false

    override fun onResume(owner: LifecycleOwner) {
        // 念のためダイアログの表示チェック
        dialogShowing = false
    }

    /**
     * onStart runs every time the owner starts again, so ShowConsent is posted on each return to
     * the screen, not just once.
     */
    override fun onStart(owner: LifecycleOwner) {
        // 同意ダイアログの表示を要求
        uiEvents.post(NavigationEvent.ShowConsent)
    }

    fun showResetDialog() {
        if (dialogShowing) {
            // イベント多重処理防止
            return
        }

        dialogShowing = true
        uiEvents.post(
            NavigationEvent.ShowResetConfirmDialog(
                message = StringResolver.resolve(R.string.privacy_gdpr_reset_confirm_message),
                okText = R.string.privacy_gdpr_reset_confirm_button,
                okClick = {
                    umpService.reset()

                    dialogShowing = false
                },
                cancelText = android.R.string.cancel,
                cancelClick = {
                    dialogShowing = false
                }
            )
        )
    }
}
