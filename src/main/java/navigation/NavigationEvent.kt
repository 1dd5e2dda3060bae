/*
 * Defines the closed set of requests that a view model hands to NavigationEventHandler, which
 * switches on the subclass and carries each one out on its activity. Many events also hold
 * callbacks, which the handler runs from dialog buttons and listeners or right after starting a
 * screen or page. Every data class and object here holds only plain values, while every event that
 * carries a lambda or a StringResolver is a plain class, so those compare by identity. A
 * StringResolver is resolved against the activity only when its text is shown.
 */
package navigation

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import resource.StringResolver
import user.UserDomain
import valueobject.ContactAddress
import filepicker.FilePickerCallback
import java.io.File
import valueobject.PhoneNumber
import java.util.Date
import store.StoreProduct

/**
 * What a view model asks its screen to do: open another screen, show a dialog or change its state.
 * NavigationEventHandler carries each one out.
 */
sealed class NavigationEvent {
    /**
     * The handler sends uri as an extra to MainActivity; clearTask makes MainActivity the only
     * activity of a new, cleared task.
     */
    data class NavigateToMain(val uri: Uri?, val name: String?, val clearTask: Boolean) : NavigationEvent()
    /**
     * Handled with the home screen intent, which sends the app to the background rather than
     * opening MainActivity.
     */
    object ShowMain : NavigationEvent()
    object CloseApp : NavigationEvent()
    data class SetLoading(val loading: Boolean) : NavigationEvent()
    /**
     * onDismiss runs however the dialog closes, by OK, back or an outside touch; the default does
     * nothing.
     */
    class ShowErrorDialog(val message: StringResolver, val onDismiss: () -> Unit = {}) : NavigationEvent()
    /**
     * The dialog cannot be cancelled, so onOk, given the dialog and the button id, is the only way
     * out.
     */
    class ShowPermissionRationale(val user: UserDomain, val onOk: (DialogInterface, Int) -> Unit) : NavigationEvent()
    // The main screen (MainViewModel) and its add-contact dialog (AppLinkContactDialogViewModel)
    class RequestPermission(val callback: (Activity) -> Unit) : NavigationEvent()
    /**
     * Back or an outside touch closes this dialog without running either action.
     */
    class ConfirmDialog(val popupMessage: StringResolver, val positiveAction: () -> Unit, val negativeAction: () -> Unit = {}) : NavigationEvent()
    data class SelectTab(val tab: String) : NavigationEvent()
    /**
     * id may be null; callback becomes the dialog fragment's onDismiss.
     */
    class ShowAddContact(val id: Long?, val phoneNumber: PhoneNumber, val contactAddress: ContactAddress, val callback: () -> Unit) : NavigationEvent()
    data class OpenUri(val uri: Uri) : NavigationEvent()
    /**
     * callback runs as soon as the news page has been requested, not when the user comes back.
     */
    class OpenAnnouncement(val id: HelpEvent.Announcement, val callback: () -> Unit) : NavigationEvent()
    class ShowAnnouncement(
        val title: StringResolver, val message: StringResolver, @StringRes val positiveLabel: Int, val positiveAction: () -> Unit,
        @StringRes val negativeLabel: Int, val negativeAction: () -> Unit
    ) : NavigationEvent()
    /**
     * force starts StartActivity in a new, cleared task; either way the current activity finishes.
     */
    data class ShowLockScreen(val force: Boolean) : NavigationEvent()
    class ShowBadge(val message: StringResolver) : NavigationEvent()
    data class ShowMissedCount(val count: Int) : NavigationEvent()
    class ShowMessage(val message: StringResolver) : NavigationEvent()
    data class SetTabBadge(val count: Int) : NavigationEvent()
    object ShowUpgradeRequired : NavigationEvent()
    /** Opens the contact input for [phoneNumber] with the given names; [id] -1: a new contact. */
    data class DelegateRequest(
        val id: Long, val phoneNumber: PhoneNumber, val lastName: String, val firstName: String, val lastKana: String, val firstKana: String
    ) : NavigationEvent()
    class Action(val block: () -> Unit) : NavigationEvent()
    class Dialog(val message: StringResolver, val onOk: () -> Unit) : NavigationEvent()
    /**
     * onCancel runs both for the Cancel button and for back or an outside touch.
     */
    class Confirm(val message: StringResolver, val onOk: () -> Unit, val onCancel: () -> Unit) : NavigationEvent()
    /**
     * Asks before blocking number; onDone runs once whichever way it ends: Cancel, back, a
     * completed block, or closing the error dialog after a failed one.
     */
    class ConfirmBlock(val number: String, val onDone: () -> Unit) : NavigationEvent()
    class ShowToast(val message: StringResolver) : NavigationEvent()
    /** Opens the history of the number with the user id [contact]. */
    data class Navigate(val contact: Long) : NavigationEvent()
    /**
     * A null id is sent as -1L; a null name leaves the number extra null.
     */
    data class AddContact(val id: Long? = null, val name: PhoneNumber? = null) : NavigationEvent()
    object ShowAds : NavigationEvent()
    /**
     * The handler casts its activity to AppCompatActivity, so the activity must be one.
     */
    class RunWithActivity(val block: AppCompatActivity.() -> Unit) : NavigationEvent()
    object Default : NavigationEvent()
    object ShowInputScreen : NavigationEvent()
    object ResetCompleted : NavigationEvent()
    /**
     * clearBackStack starts MainActivity in a new, cleared task before this activity finishes.
     */
    data class Finish(val clearBackStack: Boolean = false) : NavigationEvent()
    data class ShowRefreshing(val refreshing: Boolean) : NavigationEvent()
    /** A help page: [id] is a HelpEvent.Help or HelpEvent.Type. */
    class ShowHelp(val id: Any, val callback: () -> Unit) : NavigationEvent()
    class ShowNumberResetSuccess(val number: PhoneNumber, val onOk: (DialogInterface, Int) -> Unit) : NavigationEvent()
    data class ConversationSelected(val userId: Long) : NavigationEvent()
    // The settings tab (ConfigViewModel), the settings lock and the parental control screens
    data class GlobalDndChanged(val enabled: Boolean) : NavigationEvent()
    object AccountSettings : NavigationEvent()
    object DeviceSettings : NavigationEvent()
    /**
     * selectIndex -1 checks no entry; commitAction gets the dialog so it can read the choice, and
     * postAction runs on every dismiss.
     */
    class SingleChoiceDialog(
        val headerText: StringResolver, val entries: Array<String>, val selectIndex: Int,
        val commitAction: (DialogInterface) -> Unit, val cancelAction: () -> Unit, val postAction: () -> Unit
    ) : NavigationEvent()
    /**
     * The handler opens callWaitingProvisioningUrl with serverSpec.number appended as the number
     * query parameter, then runs postAction.
     */
    class CallWaitingSettings(val callWaitingProvisioningUrl: String, val serverSpec: UserDomain, val postAction: () -> Unit) : NavigationEvent()
    object About : NavigationEvent()
    object Terms : NavigationEvent()
    object Privacy : NavigationEvent()
    object Security : NavigationEvent()
    object License : NavigationEvent()
    /**
     * Dismisses only the tracked dialogs still showing, while ClearDialogs dismisses all of them;
     * both empty the list.
     */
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
    ) : NavigationEvent() {
        // Uses OK and Cancel as labels and no title: ShowConfirmDialog(msg, a, b) is the primary
        // call with (msg, ok, a, cancel, b, null).
        constructor(message: StringResolver, onPositive: () -> Unit, onNegative: () -> Unit) :
            this(message, android.R.string.ok, onPositive, android.R.string.cancel, onNegative)

        /** The contacts' confirmations, which have a title. */
        constructor(
            title: StringResolver?, message: StringResolver, @StringRes positiveText: Int = android.R.string.ok,
            onPositive: () -> Unit, onNegative: () -> Unit = {}
        ) : this(message, positiveText, onPositive, android.R.string.cancel, onNegative, title)
    }
    /**
     * Handled by finishing the activity, as are Back, Close and ProfileSaved.
     */
    object NavigateBack : NavigationEvent()
    object Profile : NavigationEvent()
    data class ContactSelected(val id: Long?) : NavigationEvent()

    class ShowContactDialog(val number: String, val onDismiss: () -> Unit) : NavigationEvent()
    data class NavigateToCall(val contactId: Long) : NavigationEvent()
    /**
     * A plain class with no state: each instance is equal only to itself.
     */
    class RequestNewContact : NavigationEvent()
    /**
     * ShowFile and ShareFile are handled alike, by offering the file as a zip through the chooser.
     */
    data class ShowFile(val file: File) : NavigationEvent()
    data class ShareFile(val file: File) : NavigationEvent()
    class ShowFilePicker(val callback: FilePickerCallback) : NavigationEvent()
    data class SwitchTab(val tab: String, val clearBackStack: Boolean) : NavigationEvent()
    object ClearDialogs : NavigationEvent()
    object Back : NavigationEvent()
    object Close : NavigationEvent()
    class ShowAlert(val message: StringResolver, val onDismiss: () -> Unit = {}) : NavigationEvent()
    // The about, licence, privacy, profile and upgrade screens
    class ShowPage(val page: HelpEvent.Page, val callback: () -> Unit) : NavigationEvent()
    object ShowLicenses : NavigationEvent()
    object ShowConsent : NavigationEvent()
    class ShowResetConfirmDialog(
        val message: StringResolver, @StringRes val okText: Int, val okClick: () -> Unit,
        @StringRes val cancelText: Int, val cancelClick: () -> Unit
    ) : NavigationEvent()
    object ProfileSaved : NavigationEvent()
    /**
     * ShowPurchase and Purchase are handled alike: launch the store flow for product, then run
     * callback.
     */
    class ShowPurchase(val product: StoreProduct, val callback: () -> Unit) : NavigationEvent()
    /**
     * expired chooses between the expired and the expiry message, each with date in the default
     * date format.
     */
    class ShowExpiryDate(val date: Date, val expired: Boolean) : NavigationEvent()
    class Purchase(val product: StoreProduct, val callback: () -> Unit) : NavigationEvent()
    object ShowSubscriptions : NavigationEvent()
}
