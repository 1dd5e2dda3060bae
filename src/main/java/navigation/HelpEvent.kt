package navigation

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import resource.StringResolver
import javax.inject.Inject

/** Dialogs, messages and the app's settings page, on its activity. */
class HelpEvent @Inject constructor(private val activity: Activity) {

    /** A dialog made by [build]; recreated by the system without it, it closes. */
    class MessageDialog : DialogFragment() {
        var build: ((AlertDialog.Builder) -> AlertDialog.Builder)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireContext())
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
        dialog.build = {
            it.setTitle(title)
                .setMessage(message.resolve(activity))
                .setPositiveButton(positiveText, onPositive)
                .setNegativeButton(negativeText, onNegative)
        }
        dialog.show((activity as FragmentActivity).supportFragmentManager, MessageDialog::class.java.simpleName)
        return dialog
    }

    fun showMessage(message: String) = Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

    fun openSettings() = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    )
}
