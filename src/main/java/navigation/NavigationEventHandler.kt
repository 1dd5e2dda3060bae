/*
 * Turns each NavigationEvent into an action on the injected activity: starting activities by
 * intent, opening web pages, showing dialogs and toasts, committing a fragment transaction, or
 * running the event's own callbacks. handle is the only entry; openUrl, share, show and track
 * serve it. Dialogs that go through show or track are kept in dialogs so that CloseDialogs and
 * ClearDialogs can dismiss them later. The four lateinit services are injected as fields after
 * construction and must be set before an event that uses them arrives. Several branches start the
 * next screen and then finish this activity, so back does not lead to it again.
 */
package navigation

import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.activity.MainActivity
import jp.co.syribex.voip01.view.activity.ContactInputActivity
import jp.co.syribex.voip01.view.activity.UpgradeActivity
import jp.co.syribex.voip01.view.activity.ContactInfoActivity
import jp.co.syribex.voip01.view.activity.ProfileActivity
import jp.co.syribex.voip01.view.activity.FreeCallActivity
import android.app.Dialog
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import jp.co.syribex.voip01.view.fragment.ConversationFragment
import jp.co.syribex.voip01.view.fragment.ConversationFragmentArgs
import jp.co.syribex.voip01.view.activity.TransferInputActivity
import jp.co.syribex.voip01.view.activity.AdvancedConfigActivity
import jp.co.syribex.voip01.view.activity.ComposeRootActivity
import screen.Screen
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import binding.DialogGetNumberBinding
import java.io.File
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import errors.ErrorMapper
import history.HistoryDomainService
import io.reactivex.rxjava3.kotlin.subscribeBy
import jp.co.syribex.voip01.view.activity.HistoryInfoActivity
import jp.co.syribex.voip01.view.activity.StartActivity
import resource.StringResolver
import jp.co.syribex.voip01.view.fragment.AppLinkContactDialogFragment
import java.text.DateFormat
import jp.co.syribex.voip01.presentation.activity.LicenseActivity
import jp.co.syribex.voip01.view.activity.AboutActivity
import jp.co.syribex.voip01.view.activity.PrivacyActivity
import notification.NotificationManager
import store.StoreManager
import ump.UmpService

/** Carries out, on its activity, the navigation events that the activity's view model raises. */
class NavigationEventHandler @Inject constructor(private val activity: Activity) {

    /**
     * Dispatches on the event's subclass; each branch does its work or schedules it and returns,
     * and the callbacks an event carries run later from dialog buttons, listeners or the
     * ConfirmBlock subscription. Dialogs, toasts and fragment transactions touch views, so handle
     * needs the main thread.
     */
    fun handle(event: NavigationEvent) {
        // For ConfirmBlock, OK calls historyDomainService.block; on error the mapped message is
        // shown through ShowErrorDialog with onDone as its dismiss action, on completion onDone
        // runs directly, and Cancel or back also run onDone, so each way out ends in onDone.
        // ShowMain sends the home intent, moving the app to the background rather than opening
        // MainActivity.
        when (event) {
            is NavigationEvent.NavigateToMain -> {
                // uri goes in as an extra even when it is null.
                val intent = Intent(activity, MainActivity::class.java)
                    .putExtra("extraKeyData", event.uri)
                // With clearTask, NEW_TASK together with CLEAR_TASK removes every activity of the
                // task, so MainActivity starts as its only one; without it MainActivity goes on
                // top.
                if (event.clearTask) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                activity.startActivity(intent)
                // Finishing after the start removes this screen in both cases, so back does not
                // return to it.
                activity.finish()
            }
            is NavigationEvent.ShowMain -> activity.startActivity(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            is NavigationEvent.CloseApp -> activity.finishAffinity()
            is NavigationEvent.ShowErrorDialog -> AlertDialog.Builder(activity)
                .setMessage(event.message.resolve(activity))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { event.onDismiss() }
                .show()
            is NavigationEvent.ShowPermissionRationale -> {
                // Inflated with no parent, since the dialog supplies one through setView; the
                // binding gives typed access to numberText.
                val binding = DataBindingUtil.inflate<DialogGetNumberBinding>(
                    activity.layoutInflater, R.layout.dialog_get_number, null, false
                )
                binding.numberText.text = event.user.number
                // Not cancelable: back and outside touches are ignored, so the OK button and onOk
                // are the only way to close it.
                AlertDialog.Builder(activity)
                    .setView(binding.root)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { dialog, which -> event.onOk(dialog, which) }
                    .show()
            }
            is NavigationEvent.SetLoading -> (activity.application as VoIPApplication).setLoading(event.loading)
            is NavigationEvent.RequestPermission -> event.callback(activity)
            is NavigationEvent.ConfirmDialog -> AlertDialog.Builder(activity)
                .setMessage(event.popupMessage.resolve(activity))
                .setPositiveButton(android.R.string.ok) { _, _ -> event.positiveAction() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> event.negativeAction() }
                .show()
            is NavigationEvent.ShowAddContact -> AppLinkContactDialogFragment.newInstance(event.id, event.phoneNumber, event.contactAddress)
                .apply { onDismiss = event.callback }
                .show((activity as AppCompatActivity).supportFragmentManager, AppLinkContactDialogFragment.TAG)
            is NavigationEvent.DelegateRequest -> activity.startActivity(
                Intent(activity, ContactInputActivity::class.java)
                    .putExtra("extraKeyContactId", event.id)
                    .putExtra("extraKeyNumber", Uri.encode(event.phoneNumber.number))
                    .putExtra("extraKeyLastName", Uri.encode(event.lastName))
                    .putExtra("extraKeyFirstName", Uri.encode(event.firstName))
                    .putExtra("extraKeyLastKana", Uri.encode(event.lastKana))
                    .putExtra("extraKeyFirstKana", Uri.encode(event.firstKana))
            )
            is NavigationEvent.OpenUri -> activity.startActivity(Intent(Intent.ACTION_VIEW, event.uri))
            is NavigationEvent.ShowAnnouncement -> AlertDialog.Builder(activity)
                .setTitle(event.title.resolve(activity))
                .setMessage(event.message.resolve(activity))
                .setPositiveButton(event.positiveLabel) { _, _ -> event.positiveAction() }
                .setNegativeButton(event.negativeLabel) { _, _ -> event.negativeAction() }
                .show()
            is NavigationEvent.ShowLockScreen -> {
                val intent = Intent(activity, StartActivity::class.java)
                // force clears the task as NavigateToMain does; without it StartActivity goes on
                // top, and this activity finishes either way.
                if (event.force) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                activity.startActivity(intent)
                activity.finish()
            }
            is NavigationEvent.ShowBadge -> Toast.makeText(activity, event.message.resolve(activity), Toast.LENGTH_LONG).show()
            is NavigationEvent.ShowMessage -> Toast.makeText(activity, event.message.resolve(activity), Toast.LENGTH_LONG).show()
            is NavigationEvent.ShowUpgradeRequired -> activity.startActivity(Intent(activity, UpgradeActivity::class.java))
            // The transfer's help is a dialog; the others are web pages: the news, and the help page for the upgrade.
            is NavigationEvent.ShowHelp -> if (event.id == HelpEvent.Type.HELP_TRANSFER) {
                // callback runs from the dismiss listener, so only after the user closes the
                // dialog.
                AlertDialog.Builder(activity)
                    .setMessage(R.string.transfer_prep_help_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener { event.callback() }
                    .show()
            } else {
                // Help.NEWS opens the news page and any other id opens the help page; callback
                // then runs at once, not when the user returns.
                openUrl(activity.getString(if (event.id == HelpEvent.Help.NEWS) R.string.web_news_url else R.string.web_help_url))
                event.callback()
            }
            // An announcement's details are on the news page.
            is NavigationEvent.OpenAnnouncement -> {
                // Every announcement opens the same news page, and callback follows right away.
                openUrl(activity.getString(R.string.web_news_url))
                event.callback()
            }
            // MainActivity's tab and badges: missed calls on the first, unread messages on the second
            is NavigationEvent.SelectTab -> (activity as? MainActivity)?.restoreTab(event.tab)
            is NavigationEvent.ShowMissedCount -> (activity as? MainActivity)?.setFirstBadgeCount(event.count)
            is NavigationEvent.SetTabBadge -> (activity as? MainActivity)?.setSecondBadgeCount(event.count)
            is NavigationEvent.Action -> event.block()
            is NavigationEvent.Dialog -> AlertDialog.Builder(activity)
                .setMessage(event.message.resolve(activity))
                .setPositiveButton(android.R.string.ok) { _, _ -> event.onOk() }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            is NavigationEvent.Confirm -> AlertDialog.Builder(activity)
                .setMessage(event.message.resolve(activity))
                .setPositiveButton(android.R.string.ok) { _, _ -> event.onOk() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> event.onCancel() }
                .setOnCancelListener { event.onCancel() }
                .show()
            is NavigationEvent.ConfirmBlock -> AlertDialog.Builder(activity)
                .setMessage(StringResolver.resolve(R.string.history_info_block_confirm, event.number).resolve(activity))
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    historyDomainService.block(event.number).subscribeBy(
                        onError = { handle(NavigationEvent.ShowErrorDialog(ErrorMapper.map(it).message(), event.onDone)) },
                        onComplete = event.onDone
                    )
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> event.onDone() }
                .setOnCancelListener { event.onDone() }
                .show()
            is NavigationEvent.ShowToast -> Toast.makeText(activity, event.message.resolve(activity), Toast.LENGTH_SHORT).show()
            is NavigationEvent.Navigate -> activity.startActivity(
                Intent(activity, HistoryInfoActivity::class.java).putExtra(HistoryInfoActivity.EXTRA_USER_ID, event.contact)
            )
            is NavigationEvent.AddContact -> activity.startActivity(
                Intent(activity, ContactInputActivity::class.java)
                    .putExtra("extraKeyContactId", event.id ?: -1L)
                    .putExtra("extraKeyNumber", event.name?.number)
            )
            is NavigationEvent.RequestNewContact -> activity.startActivity(Intent(activity, ContactInputActivity::class.java))
            is NavigationEvent.Profile -> activity.startActivity(Intent(activity, ProfileActivity::class.java))
            is NavigationEvent.ContactSelected -> activity.startActivity(
                Intent(activity, ContactInfoActivity::class.java).putExtra("extraKey_contactId", event.id ?: -1L)
            )
            is NavigationEvent.NavigateToCall -> activity.startActivity(
                Intent(activity, FreeCallActivity::class.java).putExtra("extraKey_contactId", event.contactId)
            )
            is NavigationEvent.NavigateBack -> activity.finish()
            is NavigationEvent.ShowContactDialog -> show(
                AlertDialog.Builder(activity)
                    .setMessage(event.number)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener { event.onDismiss() }
            )
            is NavigationEvent.ShowFile -> share(event.file)
            is NavigationEvent.ShareFile -> share(event.file)
            is NavigationEvent.ShowFilePicker -> {
                // getExternalFilesDir returns null when the storage is unavailable and listFiles
                // returns null on error; orEmpty turns both into no items. Names and files come
                // from the same array in the same order, so which indexes both.
                val files = activity.getExternalFilesDir(null)?.listFiles().orEmpty()
                show(
                    AlertDialog.Builder(activity)
                        .setItems(files.map { it.name }.toTypedArray()) { _, which -> event.callback.onFileSelected(files[which]) }
                        .setOnCancelListener { event.callback.onCancel() }
                )
            }
            is NavigationEvent.SwitchTab -> {
                // The tab travels as an extra; unlike NavigateToMain, this activity is not
                // finished.
                val intent = Intent(activity, MainActivity::class.java).putExtra("extraKeySelectedTab", event.tab)
                if (event.clearBackStack) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                activity.startActivity(intent)
            }
            is NavigationEvent.ClearDialogs -> {
                // Dismisses every tracked dialog, showing or not, then forgets them all.
                dialogs.forEach { it.dismiss() }
                dialogs.clear()
            }
            is NavigationEvent.Finish -> {
                // With clearBackStack, MainActivity becomes the only activity of a fresh task;
                // either way this one finishes.
                if (event.clearBackStack) {
                    activity.startActivity(
                        Intent(activity, MainActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    )
                }
                activity.finish()
            }
            // The interstitial has been shown; this screen has nothing to add.
            is NavigationEvent.ShowAds -> Unit
            is NavigationEvent.RunWithActivity -> event.block(activity as AppCompatActivity)
            is NavigationEvent.Default -> Unit
            // The transfer has reloaded the data already; the main screen that follows shows it.
            is NavigationEvent.ShowRefreshing -> Unit
            is NavigationEvent.ShowInputScreen -> activity.startActivity(Intent(activity, TransferInputActivity::class.java))
            is NavigationEvent.ResetCompleted -> {
                // Always restarts at StartActivity in a fresh, cleared task, so no screen of the
                // old task survives the reset.
                activity.startActivity(
                    Intent(activity, StartActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                activity.finish()
            }
            is NavigationEvent.ShowConfirmDialog -> show(
                AlertDialog.Builder(activity)
                    .setTitle(event.title?.resolve(activity))
                    .setMessage(event.message.resolve(activity))
                    .setPositiveButton(event.yesLabel) { _, _ -> event.yesAction() }
                    .setNegativeButton(event.noLabel) { _, _ -> event.noAction() }
                    .setOnCancelListener { event.noAction() }
            )
            is NavigationEvent.ShowNumberResetSuccess -> {
                // Same layout as the permission rationale, but cancelable: back closes it without
                // running onOk.
                val binding = DataBindingUtil.inflate<DialogGetNumberBinding>(
                    activity.layoutInflater, R.layout.dialog_get_number, null, false
                )
                binding.numberText.text = event.number.number
                AlertDialog.Builder(activity)
                    .setView(binding.root)
                    .setPositiveButton(android.R.string.ok) { dialog, which -> event.onOk(dialog, which) }
                    .show()
            }
            // The conversation opens over the activity's screen; back returns to it.
            is NavigationEvent.ConversationSelected -> (activity as FragmentActivity).supportFragmentManager.run {
                // Caps the current primary navigation fragment at STARTED so it is not resumed
                // under the conversation, adds ConversationFragment over android.R.id.content with
                // userId as its arguments, and records the transaction so back pops it, which also
                // lifts the cap. commit schedules the transaction rather than running it at once.
                beginTransaction()
                    .apply { primaryNavigationFragment?.let { setMaxLifecycle(it, Lifecycle.State.STARTED) } }
                    .add(android.R.id.content, ConversationFragment::class.java, ConversationFragmentArgs(event.userId).toBundle())
                    .addToBackStack(null)
                    .commit()
            }
            is NavigationEvent.SingleChoiceDialog -> track(AlertDialog.Builder(activity)
                .setTitle(event.headerText.resolve(activity))
                .setSingleChoiceItems(event.entries, event.selectIndex, null)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> event.commitAction(dialog) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> event.cancelAction() }
                .setOnDismissListener { event.postAction() }
                .show())
            is NavigationEvent.RingtoneDialog -> track(AlertDialog.Builder(activity)
                .setTitle(event.headerText.resolve(activity))
                .setSingleChoiceItems(event.entries, event.selectIndex) { dialog, _ -> event.changeAction(dialog) }
                .setPositiveButton(android.R.string.ok) { dialog, _ -> event.commitAction(dialog) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> event.cancelAction() }
                .setOnCancelListener { event.cancelAction() }
                .setOnDismissListener { event.postAction() }
                .show())
            is NavigationEvent.CloseDialogs -> {
                // Only dialogs still showing are dismissed; the clear then drops the closed ones
                // as well.
                dialogs.filter { it.isShowing }.forEach { it.dismiss() }
                dialogs.clear()
            }
            is NavigationEvent.DeviceSettings -> activity.startActivity(Intent(activity, AdvancedConfigActivity::class.java))
            is NavigationEvent.AccountSettings -> ComposeRootActivity.start(activity, Screen.AccountSettings)
            is NavigationEvent.Language -> activity.startActivity(Intent(Settings.ACTION_LOCALE_SETTINGS))
            is NavigationEvent.Terms -> openUrl(activity.getString(R.string.web_terms_url))
            is NavigationEvent.Security -> openUrl(activity.getString(R.string.web_security_url))
            is NavigationEvent.Support -> openUrl(activity.getString(R.string.web_support_url))
            is NavigationEvent.Help -> {
                // postAction runs right after the page is requested.
                openUrl(activity.getString(R.string.web_news_url))
                event.postAction()
            }
            is NavigationEvent.CallWaitingSettings -> {
                // appendQueryParameter encodes the value and keeps any query the URL has: a number
                // of +123 is added as number=%2B123.
                openUrl(Uri.parse(event.callWaitingProvisioningUrl).buildUpon()
                    .appendQueryParameter("number", event.serverSpec.number).build().toString())
                // postAction runs right after the page is requested, not when the user comes back.
                event.postAction()
            }
            is NavigationEvent.Back, is NavigationEvent.Close -> activity.finish()
            is NavigationEvent.ShowAlert -> AlertDialog.Builder(activity)
                .setMessage(event.message.resolve(activity))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { event.onDismiss() }
                .show()
            is NavigationEvent.About -> activity.startActivity(Intent(activity, AboutActivity::class.java))
            is NavigationEvent.License, is NavigationEvent.ShowLicenses -> activity.startActivity(Intent(activity, LicenseActivity::class.java))
            is NavigationEvent.Privacy -> activity.startActivity(Intent(activity, PrivacyActivity::class.java))
            is NavigationEvent.ShowPage -> {
                // A when without else, so the compiler requires these five branches to cover every
                // Page; e.g. TERMS_PAID opens the paid terms page.
                openUrl(activity.getString(when (event.page) {
                    HelpEvent.Page.HELP -> R.string.web_help_url
                    HelpEvent.Page.PRIVACY -> R.string.web_privacy_url
                    HelpEvent.Page.TERMS -> R.string.web_terms_url
                    HelpEvent.Page.TERMS_PAID -> R.string.web_terms_paid_url
                    HelpEvent.Page.NEWS -> R.string.web_news_url
                }))
                event.callback()
            }
            is NavigationEvent.ShowConsent -> umpService.requestConsent(activity)
            is NavigationEvent.ShowResetConfirmDialog -> show(
                AlertDialog.Builder(activity)
                    .setMessage(event.message.resolve(activity))
                    .setPositiveButton(event.okText) { _, _ -> event.okClick() }
                    .setNegativeButton(event.cancelText) { _, _ -> event.cancelClick() }
                    .setOnCancelListener { event.cancelClick() }
            )
            is NavigationEvent.ProfileSaved -> activity.finish()
            is NavigationEvent.ShowPurchase -> {
                // callback runs as soon as launch returns; any later purchase result is left to
                // storeManager.
                storeManager.launch(activity, event.product)
                event.callback()
            }
            is NavigationEvent.Purchase -> {
                // Same steps as ShowPurchase.
                storeManager.launch(activity, event.product)
                event.callback()
            }
            is NavigationEvent.ShowExpiryDate -> show(
                AlertDialog.Builder(activity)
                    .setMessage(activity.getString(
                        if (event.expired) R.string.upgrade_expired_message else R.string.upgrade_expiry_message,
                        DateFormat.getDateInstance().format(event.date)
                    ))
                    .setPositiveButton(android.R.string.ok, null)
            )
            is NavigationEvent.ShowSubscriptions -> openUrl(activity.getString(R.string.store_subscriptions_url))
            is NavigationEvent.GlobalDndChanged -> notificationManager.showDnd(event.enabled)
        }
    }

    /**
     * Injected as a field after construction and used only by ConfirmBlock; reading any of these
     * four before it is set throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var historyDomainService: HistoryDomainService

    /**
     * Used only by ShowConsent.
     */
    @Inject lateinit var umpService: UmpService

    /**
     * Used by ShowPurchase and Purchase.
     */
    @Inject lateinit var storeManager: StoreManager

    /**
     * Used only by GlobalDndChanged.
     */
    @Inject lateinit var notificationManager: NotificationManager

    /** The dialogs shown for the events, which CloseDialogs and ClearDialogs close. */
    private val dialogs = mutableListOf<Dialog>()

    /**
     * Only dialogs passed here can be closed by CloseDialogs or ClearDialogs; ShowErrorDialog,
     * Confirm and the others shown straight from their builder are not tracked.
     */
    private fun track(dialog: Dialog) {
        dialogs += dialog
    }

    /**
     * Shows the built dialog and tracks it in one step; returns Unit.
     */
    private fun show(builder: AlertDialog.Builder) = track(builder.show())

    /**
     * startActivity throws ActivityNotFoundException when no installed app can view the URL.
     */
    private fun openUrl(url: String) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /** Offers [file] to the apps that take one, through the app's FileProvider. */
    private fun share(file: File) {
        // The authority must match a FileProvider declared for packageName plus .fileprovider, and
        // file must lie under its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        // The type is zip whatever the file holds; the read grant lets the chosen app open the
        // content URI.
        val intent = Intent(Intent.ACTION_SEND).setType("application/zip").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null title leaves the chooser with the system's default title.
        activity.startActivity(Intent.createChooser(intent, null))
    }

}
