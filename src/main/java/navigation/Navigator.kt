/*
 * Shows dialogs and toasts for a screen directly, outside the event flow: an alert returned to the
 * caller so it can dismiss it, a long toast, a horizontal progress dialog, and an intent to the
 * app's page in system settings. Nothing here is tracked the way NavigationEventHandler tracks its
 * dialogs.
 */
package navigation

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import javax.inject.Inject
import resource.StringResolver

/** The dialogs that a screen shows on its own behalf, and the app's page of the system settings. */
class Navigator @Inject constructor(private val activity: Activity) {

    fun showDialog(
        title: String?, message: StringResolver,
        @StringRes positive: Int, onPositive: (DialogInterface, Int) -> Unit,
        @StringRes negative: Int, onNegative: (DialogInterface, Int) -> Unit
    ): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message.resolve(activity))
        .setPositiveButton(positive, onPositive)
        .setNegativeButton(negative, onNegative)
        .show()

    fun showMessage(message: String) = Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

    /**
     * The package URI names this app, so the settings page shown is its own details page.
     */
    fun openAppSettings() = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    )

    /** The progress (0 to 100) of a contact import that has started. */
    @Suppress("DEPRECATION")
    fun importDone(): ProgressDialog = ProgressDialog(activity).apply {
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        max = 100
        // Back cannot close it, so the caller holding the returned dialog must dismiss it when the
        // import ends.
        setCancelable(false)
        show()
    }
}
