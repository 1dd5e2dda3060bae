package navigation

import android.content.DialogInterface
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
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
    class Action(val block: () -> Unit) : NavigationEvent()
    class Dialog(val message: StringResolver, val onOk: () -> Unit) : NavigationEvent()
    class Confirm(val message: StringResolver, val onOk: () -> Unit, val onCancel: () -> Unit) : NavigationEvent()
    class ConfirmBlock(val number: String, val onDone: () -> Unit) : NavigationEvent()
    class ShowToast(val message: StringResolver) : NavigationEvent()
    /** Opens the history of the number with the user id [contact]. */
    data class Navigate(val contact: Long) : NavigationEvent()
    data class AddContact(val id: Long? = null, val name: PhoneNumber? = null) : NavigationEvent()
    object Finish : NavigationEvent()
    object ShowAds : NavigationEvent()
    class RunWithActivity(val block: AppCompatActivity.() -> Unit) : NavigationEvent()
}
