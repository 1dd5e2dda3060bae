package jp.co.syribex.callapp.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import analytics.AnalyticsEvent
import analytics.AnalyticsManager
import device.AppActivityCommand
import device.AppActivityStarter
import device.DeviceManager
import call.CallManager
import call.Call
import answering.AnswerableCall

@AndroidEntryPoint(BroadcastReceiver::class)
class NotificationBroadcastReceiver : Hilt_NotificationBroadcastReceiver() {

    @Inject lateinit var deviceManager: DeviceManager
    @Inject lateinit var callManager: CallManager<out Call>
    @Inject lateinit var appActivityStarter: AppActivityStarter
    @Inject lateinit var notificationBroadcastDelegate: NotificationBroadcastDelegate
    @Inject lateinit var analyticsManager: AnalyticsManager

    private val TAG = this::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt injects the fields in super.onReceive, so it must run before any of them is used.
        super.onReceive(context, intent)
        // Intents with no action are ignored.
        val action = intent.action ?: return
        when (action) {
            ACTION_RECEIVE_ANSWER -> {
                analyticsManager.track(AnalyticsEvent(AnalyticsEvent.Type.ON_RECEIVE_ANSWER))
                // During a phone call the app call is not answered. The activity opens with
                // AnswerCommand(true), and a toast explains why.
                when (deviceManager.isPhoneCall()) {
                    true -> {
                        appActivityStarter.start(AppActivityCommand.AnswerCommand(true))
                        Toast.makeText(
                            context,
                            context.getString(R.string.call_during_answer_phone_call),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    else -> {
                        // With no current call this returns early, so the system dialogs are not
                        // closed either.
                        val call = callManager.currentCall().getValue()
                            ?: return
                        // Only an AnswerableCall is answered. For other calls the activity is not
                        // started, and only the dialogs are closed.
                        when (call) {
                            is AnswerableCall -> {
                                // The call is answered before its screen is opened with
                                // AnswerCommand(false).
                                call.answer()
                                appActivityStarter.start(AppActivityCommand.AnswerCommand(false))
                            }
                        }
                    }
                }
                // Closes system dialogs after the notification action. Android 12 and later block
                // this broadcast.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                }
            }
            ACTION_RECEIVE_DECLINE -> {
                analyticsManager.track(AnalyticsEvent(AnalyticsEvent.Type.ON_RECEIVE_DECLINE))
                // Decline hangs up whatever call is current, and does nothing when there is none.
                val call = callManager.currentCall().getValue()
                    ?: return
                call.hangUp()
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                }
            }
            // A history screen opens only when there is no call in progress.
            ACTION_ABSENCE_CHECK, ACTION_MISSED_REMINDER_CHECK -> {
                if (callManager.currentCall().getValue() != null) {
                    return
                }
                appActivityStarter.startCallHistory()
            }
            ACTION_FREECALLTALK_END -> {
                val call = callManager.currentCall().getValue()
                    ?: return
                call.endFreeCallTalk()
            }
            // The action is received but triggers nothing.
            ACTION_FREECALLTALKEND_CHECK -> {
                // Nothing to do
            }
            ACTION_POINT_CALL_ABSENCE_CHECK -> {
                if (callManager.currentCall().getValue() != null) {
                    return
                }
                appActivityStarter.startPointCallHistory()
            }
            ACTION_INFORMATION_CHECK -> {
                appActivityStarter.startMain()
            }
            ACTION_SIMPLE_MESSAGE_CHECK,
            ACTION_SIMPLE_MESSAGE_IGNORE -> {
                // The whole intent is passed on, extras included.
                notificationBroadcastDelegate.delegate(intent)
            }
            ACTION_DATA_SAVER_CHECK -> {
                appActivityStarter.startMain()
            }
        }
    }

    companion object {
        val ACTION_RECEIVE_ANSWER = "receive_answer"
        val ACTION_RECEIVE_DECLINE = "receive_decline"

        val ACTION_ABSENCE_CHECK = "absence_check"
        val ACTION_ABSENCE_IGNORE = "absence_ignore"
        val ACTION_FREECALLTALK_END = "freecalltalk_end"
        val ACTION_FREECALLTALKEND_CHECK = "freecalltalkend_check"
        val ACTION_POINT_CALL_ABSENCE_CHECK = "point_call_absence_check"
        val ACTION_POINT_CALL_ABSENCE_IGNORE = "point_call_absence_ignore"
        val ACTION_MISSED_REMINDER_CHECK = "missed_reminder_check"
        val ACTION_MISSED_REMINDER_IGNORE = "missed_reminder_ignore"
        val ACTION_INFORMATION_CHECK = "information_check"
        val ACTION_INFORMATION_IGNORE = "information_ignore"
        val ACTION_SIMPLE_MESSAGE_CHECK = "simple_message_check"
        val ACTION_SIMPLE_MESSAGE_IGNORE = "simple_message_ignore"
        val ACTION_DATA_SAVER_CHECK = "data_saver_check"
    }
}
