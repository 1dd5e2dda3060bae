package navigation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import binding.DialogGetNumberBinding
import javax.inject.Inject
import jp.co.syribex.skyphone.R

/** Carries out, on its activity, the navigation events that the activity's view model raises. */
class NavigationEventHandler @Inject constructor(private val activity: Activity) {

    fun handle(event: NavigationEvent) {
        when (event) {
            is NavigationEvent.NavigateToMain -> {
                val intent = Intent().setClassName(activity, MAIN_ACTIVITY)
                    .putExtra("extraKeyData", event.uri)
                if (event.clearTask) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                activity.startActivity(intent)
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
                val binding = DataBindingUtil.inflate<DialogGetNumberBinding>(
                    activity.layoutInflater, R.layout.dialog_get_number, null, false
                )
                binding.numberText.text = event.user.number
                AlertDialog.Builder(activity)
                    .setView(binding.root)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { dialog, which -> event.onOk(dialog, which) }
                    .show()
            }
            is NavigationEvent.SetLoading -> Unit
            is NavigationEvent.ConfirmDialog -> track(AlertDialog.Builder(activity)
                .setMessage(event.popupMessage.resolve(activity))
                .setPositiveButton(android.R.string.ok) { _, _ -> event.positiveAction() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> event.negativeAction() }
                .show())
            is NavigationEvent.ShowConfirmDialog -> track(AlertDialog.Builder(activity)
                .setTitle(event.title?.resolve(activity))
                .setMessage(event.message.resolve(activity))
                .setPositiveButton(event.yesLabel) { _, _ -> event.yesAction() }
                .setNegativeButton(event.noLabel) { _, _ -> event.noAction() }
                .setCancelable(false)
                .show())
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
                dialogs.filter { it.isShowing }.forEach { it.dismiss() }
                dialogs.clear()
            }
            is NavigationEvent.DeviceSettings -> activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
            is NavigationEvent.Language -> activity.startActivity(Intent(Settings.ACTION_LOCALE_SETTINGS))
            is NavigationEvent.Terms -> openUrl(activity.getString(R.string.web_terms_url))
            is NavigationEvent.Security -> openUrl(activity.getString(R.string.web_security_url))
            is NavigationEvent.Support -> openUrl(activity.getString(R.string.web_support_url))
            is NavigationEvent.Help -> {
                openUrl(activity.getString(R.string.web_news_url))
                event.postAction()
            }
            is NavigationEvent.CallWaitingSettings -> {
                openUrl(Uri.parse(event.callWaitingProvisioningUrl).buildUpon()
                    .appendQueryParameter("number", event.serverSpec.number).build().toString())
                event.postAction()
            }
            is NavigationEvent.NavigateBack -> activity.finish()
            // About, License, Privacy, AccountSettings and GlobalDndChanged are carried out with the
            // screens and services they open.
            else -> Unit
        }
    }

    /** The dialogs shown for view models, closed on CloseDialogs. */
    private val dialogs = mutableListOf<Dialog>()

    private fun track(dialog: Dialog) {
        dialogs += dialog
    }

    private fun openUrl(url: String) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    companion object {
        // MainActivity is not in the build yet; it is started by name.
        private const val MAIN_ACTIVITY = "jp.co.syribex.voip01.view.activity.MainActivity"
    }
}
