package navigation

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import javax.inject.Inject
import resource.StringResolver

/** Shows its activity's help: dialogs, short messages and the app's system settings. */
class HelpEvent @Inject constructor(private val activity: Activity) {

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
            .setPositiveButton(positive, onPositive)
            .setNegativeButton(negative, onNegative)
            .show()
    }

    fun showMessage(message: String) = Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

    fun openAppSettings() = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    )
}
