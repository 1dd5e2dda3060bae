package navigation

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import resource.StringResolver
import javax.inject.Inject

/** Dialogs, messages and the app's system settings, on the screen's activity. */
class Navigator @Inject constructor(private val activity: Activity) {
    fun showDialog(
        title: String?,
        message: StringResolver,
        @StringRes positive: Int,
        onPositive: (DialogInterface, Int) -> Unit,
        @StringRes negative: Int,
        onNegative: (DialogInterface, Int) -> Unit
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message.resolve(activity))
            .setPositiveButton(positive) { dialog, which -> onPositive(dialog, which) }
            .setNegativeButton(negative) { dialog, which -> onNegative(dialog, which) }
            .show()
    }

    fun showMessage(message: String) = Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

    fun openAppSettings() = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    )
}
