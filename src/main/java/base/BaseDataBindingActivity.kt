/*
 * Gives subclasses the injected device settings, config manager and call manager through accessor
 * functions, and builds two kinds of dialog on this activity.
 */
package base

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import call.CallManager
import config.ConfigManager
import device.DeviceManager
import javax.inject.Inject
import request.ContactRequest
import resource.StringResolver

/**
 * The base of screens that bind their layout and place calls. The subclass is the Hilt entry point; it
 * injects these fields too.
 */
open class BaseDataBindingActivity : BaseActivity() {
    /**
     * These lateinit fields are filled by injection; an accessor called before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var deviceSettings: DeviceManager
    @Inject lateinit var configManager: ConfigManager
    @Inject lateinit var contactCallManager: CallManager<ContactRequest>

    fun appSettings() = deviceSettings

    fun userAccount() = configManager

    fun callManager() = contactCallManager

    fun dialogPresenter() = this

    /**
     * Both dialogs resolve their message against this activity and are made non-cancelable, so
     * back or an outside tap can't close them; only a button does. show() returns the dialog
     * already on screen.
     */
    fun showConfirmDialog(
        title: String?, message: StringResolver,
        @StringRes positive: Int, onPositive: (DialogInterface, Int) -> Unit,
        @StringRes negative: Int, onNegative: (DialogInterface, Int) -> Unit
    ): AlertDialog = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message.resolve(this))
        .setPositiveButton(positive, onPositive)
        .setNegativeButton(negative, onNegative)
        .setCancelable(false)
        .show()

    fun showErrorDialog(message: StringResolver, onDismiss: (DialogInterface, Int) -> Unit): AlertDialog =
        AlertDialog.Builder(this)
            .setMessage(message.resolve(this))
            .setPositiveButton(android.R.string.ok, onDismiss)
            .setCancelable(false)
            .show()
}
