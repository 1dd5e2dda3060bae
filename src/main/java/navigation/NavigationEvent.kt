package navigation

import android.content.DialogInterface
import android.net.Uri
import androidx.annotation.StringRes
import resource.StringResolver
import user.UserDomain

/**
 * What a view model asks its screen to do: open another screen, show a dialog or change its state.
 * NavigationEventHandler carries each one out.
 */
sealed class NavigationEvent {
    data class NavigateToMain(val uri: Uri?, val name: String?, val clearTask: Boolean) : NavigationEvent()
    object ShowMain : NavigationEvent()
    object CloseApp : NavigationEvent()
    data class SetLoading(val loading: Boolean) : NavigationEvent()
    class ShowErrorDialog(val message: StringResolver, val onDismiss: () -> Unit = {}) : NavigationEvent()
    class ShowPermissionRationale(val user: UserDomain, val onOk: (DialogInterface, Int) -> Unit) : NavigationEvent()
    // The settings tab (ConfigViewModel), the settings lock and the parental control screens
    class ConfirmDialog(val popupMessage: StringResolver, val positiveAction: () -> Unit, val negativeAction: () -> Unit = {}) : NavigationEvent()
    data class GlobalDndChanged(val enabled: Boolean) : NavigationEvent()
    object AccountSettings : NavigationEvent()
    object DeviceSettings : NavigationEvent()
    class SingleChoiceDialog(
        val headerText: StringResolver, val entries: Array<String>, val selectIndex: Int,
        val commitAction: (DialogInterface) -> Unit, val cancelAction: () -> Unit, val postAction: () -> Unit
    ) : NavigationEvent()
    class CallWaitingSettings(val callWaitingProvisioningUrl: String, val serverSpec: UserDomain, val postAction: () -> Unit) : NavigationEvent()
    object About : NavigationEvent()
    object Terms : NavigationEvent()
    object Privacy : NavigationEvent()
    object Security : NavigationEvent()
    object License : NavigationEvent()
    object CloseDialogs : NavigationEvent()
    /** A picker whose changeAction runs on each pick (the ringtone preview). */
    class RingtoneDialog(
        val headerText: StringResolver, val entries: Array<String>, val selectIndex: Int, val changeAction: (DialogInterface) -> Unit,
        val commitAction: (DialogInterface) -> Unit, val cancelAction: () -> Unit, val postAction: () -> Unit
    ) : NavigationEvent()
    object Language : NavigationEvent()
    object Support : NavigationEvent()
    class Help(val helpEvent: HelpEvent.Page, val postAction: () -> Unit) : NavigationEvent()
    class ShowConfirmDialog(
        val message: StringResolver, @StringRes val yesLabel: Int, val yesAction: () -> Unit,
        @StringRes val noLabel: Int, val noAction: () -> Unit, val title: StringResolver? = null
    ) : NavigationEvent()
    object NavigateBack : NavigationEvent()
}
