/*
 * Starts the app's activities from the application context, so each intent gets
 * FLAG_ACTIVITY_NEW_TASK. A command opens the call screen; the other entry points open the main
 * screen with a tab name in an extra.
 */
package device

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.callapp.infrastructure.receiver.NotificationBroadcastReceiver
import jp.co.syribex.voip01.view.activity.FreeCallActivity
import jp.co.syribex.voip01.view.activity.MainActivity
import javax.inject.Inject

/** Opens the app's screens from the background (notifications, receivers) in a task of their own. */
class AppActivityStarter @Inject constructor(@ApplicationContext private val context: Context) {
    fun start(command: AppActivityCommand) {
        // AnswerCommand opens the call screen, with the receive-answer action during a phone call
        // and with no action otherwise.
        when (command) {
            is AppActivityCommand.AnswerCommand -> startActivity(
                Intent(context, FreeCallActivity::class.java)
                    .setAction(if (command.duringPhoneCall) NotificationBroadcastReceiver.ACTION_RECEIVE_ANSWER else null)
            )
        }
    }

    fun startMain() = startMain(null)

    fun startSettings() = startMain(TAB_CONFIG)

    fun startCallHistory() = startMain(TAB_HISTORY)

    /** The point calls are in the call history. */
    fun startPointCallHistory() = startMain(TAB_HISTORY)

    private fun startMain(tab: String?) {
        // With a null tab the extra is still added, with a null value.
        startActivity(Intent(context, MainActivity::class.java).putExtra(EXTRA_SELECTED_TAB, tab))
    }

    private fun startActivity(intent: Intent) {
        // Needed to start an activity from a context that is not an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        private const val EXTRA_SELECTED_TAB = "extraKeySelectedTab"
        /**
         * The tab values sent under EXTRA_SELECTED_TAB.
         */
        private const val TAB_CONFIG = "tabconfig"
        private const val TAB_HISTORY = "tabhistory"
    }
}
