package navigation

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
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
            is NavigationEvent.Back, is NavigationEvent.Close -> activity.finish()
            is NavigationEvent.ShowAlert -> AlertDialog.Builder(activity)
                .setMessage(event.message.resolve(activity))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { event.onDismiss() }
                .show()
            is NavigationEvent.RunWithActivity -> event.action(activity as AppCompatActivity)
        }
    }

    companion object {
        // MainActivity is not in the build yet; it is started by name.
        private const val MAIN_ACTIVITY = "jp.co.syribex.voip01.view.activity.MainActivity"
    }
}
