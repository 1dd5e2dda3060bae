package navigation

import android.content.DialogInterface
import android.net.Uri
import androidx.annotation.StringRes
import resource.StringResolver
import user.UserDomain
import valueobject.PhoneNumber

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
    object Default : NavigationEvent()
    object ShowInputScreen : NavigationEvent()
    object ResetCompleted : NavigationEvent()
    data class Finish(val clearBackStack: Boolean = false) : NavigationEvent()
    data class ShowRefreshing(val refreshing: Boolean) : NavigationEvent()
    class ShowHelp(val type: HelpEvent.Type, val callback: () -> Unit) : NavigationEvent()
    class ShowConfirmDialog(
        val message: StringResolver,
        @StringRes val positiveButtonText: Int,
        val positiveButtonClickListener: () -> Unit,
        @StringRes val negativeButtonText: Int,
        val negativeButtonClickListener: () -> Unit
    ) : NavigationEvent()
    class ShowNumberResetSuccess(val number: PhoneNumber, val onOk: (DialogInterface, Int) -> Unit) : NavigationEvent()
}
