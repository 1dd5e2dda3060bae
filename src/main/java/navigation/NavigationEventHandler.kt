package navigation

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import binding.DialogGetNumberBinding
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.activity.StartActivity
import jp.co.syribex.voip01.view.activity.TransferInputActivity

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
            is NavigationEvent.Default -> Unit
            is NavigationEvent.ShowRefreshing -> Unit
            is NavigationEvent.ShowInputScreen -> activity.startActivity(Intent(activity, TransferInputActivity::class.java))
            is NavigationEvent.ResetCompleted -> {
                activity.startActivity(
                    Intent(activity, StartActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                activity.finish()
            }
            is NavigationEvent.Finish -> {
                if (event.clearBackStack) {
                    activity.startActivity(
                        Intent().setClassName(activity, MAIN_ACTIVITY)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    )
                }
                activity.finish()
            }
            is NavigationEvent.ShowHelp -> AlertDialog.Builder(activity)
                .setMessage(
                    when (event.type) {
                        HelpEvent.Type.HELP_TRANSFER -> R.string.transfer_prep_help_message
                    }
                )
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { event.callback() }
                .show()
            is NavigationEvent.ShowConfirmDialog -> AlertDialog.Builder(activity)
                .setMessage(event.message.resolve(activity))
                .setPositiveButton(event.positiveButtonText) { _, _ -> event.positiveButtonClickListener() }
                .setNegativeButton(event.negativeButtonText) { _, _ -> event.negativeButtonClickListener() }
                .show()
            is NavigationEvent.ShowNumberResetSuccess -> {
                val binding = DataBindingUtil.inflate<DialogGetNumberBinding>(
                    activity.layoutInflater, R.layout.dialog_get_number, null, false
                )
                binding.numberText.text = event.number.number
                AlertDialog.Builder(activity)
                    .setView(binding.root)
                    .setPositiveButton(android.R.string.ok) { dialog, which -> event.onOk(dialog, which) }
                    .show()
            }
        }
    }

    companion object {
        // MainActivity is not in the build yet; it is started by name.
        private const val MAIN_ACTIVITY = "jp.co.syribex.voip01.view.activity.MainActivity"
    }
}
