package navigation

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import binding.DialogGetNumberBinding
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.fragment.ConversationFragment
import jp.co.syribex.voip01.view.fragment.ConversationFragmentArgs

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
            // The conversation opens over the activity's screen; back returns to it.
            is NavigationEvent.ConversationSelected -> (activity as FragmentActivity).supportFragmentManager.run {
                beginTransaction()
                    .apply { primaryNavigationFragment?.let { setMaxLifecycle(it, Lifecycle.State.STARTED) } }
                    .add(android.R.id.content, ConversationFragment::class.java, ConversationFragmentArgs(event.userId).toBundle())
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    companion object {
        // MainActivity is not in the build yet; it is started by name.
        private const val MAIN_ACTIVITY = "jp.co.syribex.voip01.view.activity.MainActivity"
    }
}
