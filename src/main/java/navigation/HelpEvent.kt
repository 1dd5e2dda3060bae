/*
 * Gathers UI helpers bound to the injected activity: a non-cancelable progress dialog, hiding the
 * keyboard, finishing the activity, a two-button message dialog, a short toast and the app's
 * system settings page. showDialog needs the activity to be a FragmentActivity, because it casts
 * the activity to reach its fragment manager. The enums give callers names for help pages,
 * announcements and help types.
 */
package navigation

import resource.StringResolver
import androidx.appcompat.app.AlertDialog
import androidx.annotation.StringRes
import android.widget.Toast
import android.provider.Settings
import android.net.Uri
import android.content.Intent
import android.content.DialogInterface
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import javax.inject.Inject

/** The help pages and the small screen helpers (progress, back) of an activity. */
class HelpEvent @Inject constructor(private val activity: Activity) {

    /** A help page that a screen can show. */
    enum class Help { NEWS }

    enum class Page { NEWS, HELP, PRIVACY, TERMS, TERMS_PAID }

    enum class Announcement { ANNOUNCEMENT_1_6_2 }

    enum class Type {
        HELP_TRANSFER,
        HELP_UPGRADE
    }

    /** Shows a progress dialog that the caller dismisses. */
    fun showProgressDialog(): ProgressDialog = ProgressDialog(activity).apply {
        setCancelable(false)
        show()
    }

    /** Hides the keyboard before the screen is left. */
    fun prepareBack() {
        // When nothing has focus there is no window token to pass, and nothing is done.
        activity.currentFocus?.let {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    fun goBack() = activity.finish()

    /** A dialog made by [build]; recreated by the system without it, it closes. */
    class MessageDialog : DialogFragment() {
        var build: ((AlertDialog.Builder) -> AlertDialog.Builder)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireContext())
            // invoke returns the builder and never null, so the elvis branch runs only when build
            // is null. The builder's empty dialog is still returned.
            build?.invoke(builder) ?: dismissAllowingStateLoss()
            return builder.create()
        }
    }

    fun showDialog(
        title: String?,
        message: StringResolver,
        @StringRes positiveText: Int,
        onPositive: (DialogInterface, Int) -> Unit,
        @StringRes negativeText: Int,
        onNegative: (DialogInterface, Int) -> Unit
    ): DialogFragment {
        val dialog = MessageDialog()
        // The lambda captures the caller's texts and callbacks. The message is resolved against
        // the activity when the dialog is created, not when showDialog is called.
        dialog.build = {
            it.setTitle(title)
                .setMessage(message.resolve(activity))
                .setPositiveButton(positiveText, onPositive)
                .setNegativeButton(negativeText, onNegative)
        }
        // The dialog is tagged with the class's simple name. The returned fragment lets the caller
        // dismiss it later.
        dialog.show((activity as FragmentActivity).supportFragmentManager, MessageDialog::class.java.simpleName)
        return dialog
    }

    fun showMessage(message: String) = Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

    /**
     * Opens this app's details page in the system settings, addressed by a package URI built from
     * the activity's package name.
     */
    fun openAppSettings() = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    )

    /**
     * Opens the same page as openAppSettings.
     */
    fun openSettings() = openAppSettings()
}
