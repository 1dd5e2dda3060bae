package device

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Opens the app's screens from the background (notifications, receivers) in a task of their own. */
class AppActivityStarter @Inject constructor(@ApplicationContext private val context: Context) {
    fun start(command: AppActivityCommand) {
        when (command) {
            is AppActivityCommand.AnswerCommand -> startActivity(Intent().setClassName(context, FREE_CALL_ACTIVITY))
        }
    }

    fun startMain() = startMain(null)

    fun startSettings() = startMain(TAB_CONFIG)

    fun startCallHistory() = startMain(TAB_HISTORY)

    /** The point calls are in the call history. */
    fun startPointCallHistory() = startMain(TAB_HISTORY)

    private fun startMain(tab: String?) {
        startActivity(Intent().setClassName(context, MAIN_ACTIVITY).putExtra(EXTRA_SELECTED_TAB, tab))
    }

    private fun startActivity(intent: Intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        // The screens are started by name: MainActivity and FreeCallActivity are not in the build yet.
        private const val MAIN_ACTIVITY = "jp.co.syribex.voip01.view.activity.MainActivity"
        private const val FREE_CALL_ACTIVITY = "jp.co.syribex.voip01.view.activity.FreeCallActivity"
        private const val EXTRA_SELECTED_TAB = "extraKeySelectedTab"
        private const val TAB_CONFIG = "tabconfig"
        private const val TAB_HISTORY = "tabhistory"
    }
}
