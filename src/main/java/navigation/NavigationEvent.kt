package navigation

import android.content.DialogInterface
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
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
    object Back : NavigationEvent()
    object Close : NavigationEvent()
    class ShowAlert(val message: StringResolver, val onDismiss: () -> Unit = {}) : NavigationEvent()
    class RunWithActivity(val action: AppCompatActivity.() -> Unit) : NavigationEvent()
}
