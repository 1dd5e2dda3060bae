package device

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.callapp.infrastructure.receiver.NotificationBroadcastReceiver
import jp.co.syribex.voip01.view.activity.FreeCallActivity
import javax.inject.Inject

/** Opens the app's screens from outside them (notification actions), each in a new task. */
class AppActivityStarter @Inject constructor(@ApplicationContext private val context: Context) {
    fun start(command: AppActivityCommand) = when (command) {
        is AppActivityCommand.AnswerCommand -> context.startActivity(
            Intent(context, FreeCallActivity::class.java)
                .setAction(if (command.duringPhoneCall) NotificationBroadcastReceiver.ACTION_RECEIVE_ANSWER else null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun startMain() = startMain(null)

    fun startSettings() = startMain(TAB_CONFIG)

    fun startCallHistory() = startMain(TAB_HISTORY)

    fun startPointCallHistory() = startMain(TAB_HISTORY)

    private fun startMain(tab: String?) = context.startActivity(
        Intent().setClassName(context, MAIN_ACTIVITY)
            .putExtra(EXTRA_SELECTED_TAB, tab)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    )

    private companion object {
        const val MAIN_ACTIVITY = "jp.co.syribex.voip01.view.activity.MainActivity"
        const val EXTRA_SELECTED_TAB = "extraKeySelectedTab"
        const val TAB_CONFIG = "tabconfig"
        const val TAB_HISTORY = "tabhistory"
    }
}
