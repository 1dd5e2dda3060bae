/*
 * Drives the app's broadcast receivers under Robolectric against a ReplacementServer, which each
 * test starts before it runs and stops after. Tests that need a registered user first call
 * register, which loads the config and returns the single account the server then holds. The boot
 * test checks that the keep-alive service starts only once a user exists, and that the service
 * schedules an alarm. The ignore-mode test follows a switch press to the server and to an ongoing
 * notification, then uses the notification's off action. The locale test checks that the server
 * zeroes the point amount.
 */
package jp.co.syribex.callapp.infrastructure.receiver

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.callapp.infrastructure.service.VoIPService
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.activity.ParentalControlConfigActivity
import jp.co.syribex.voip01.view.fragment.ConfigFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import jp.co.syribex.voip01.view.fragment.until

/** The system's and the notifications' broadcasts, through the receivers the app registers. */
@RunWith(RobolectricTestRunner::class)
class BackgroundReceiverTest {
    private val server = ReplacementServer()
    private val app = ApplicationProvider.getApplicationContext<VoIPApplication>()

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() = server.stop()

    /** Registers this install as a new user would; answers with the account on the server. */
    private fun register(): ReplacementServer.Account {
        // test() subscribes a TestObserver, so the load runs with no screen. until polls for its
        // one value; by then the server holds exactly one number, which single() needs.
        val user = app.configManager.loadConfig().test()
        until { user.valueCount() == 1 }
        return server.account(server.numbers.single())!!
    }

    @Test
    fun afterBootTheKeepAliveServiceRunsForARegisteredUserOnly() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Idling the main looper delivers the broadcast to its receivers.
        shadowOf(Looper.getMainLooper()).idle()
        // Before registration the boot broadcast starts nothing.
        assertNull(shadowOf(app).nextStartedService)

        register()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        // Once a user is registered, the same broadcast starts VoIPService.
        assertEquals(VoIPService::class.java.name, started.component!!.className)

        // Runs the service's create and start command by hand, with the intent the app used, flags
        // 0 and start id 1.
        Robolectric.buildService(VoIPService::class.java, started).create().startCommand(0, 1)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // The alarm is expected exactly fifteen minutes after the current elapsed-realtime clock.
        assertEquals(SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.triggerAtTime)
    }

    @Test
    fun ignoreModeOffFromItsNotificationTurnsItOff() {
        val account = register()
        val host = Robolectric.buildActivity(ParentalControlConfigActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ConfigFragment()).commitNow()
        host.findViewById<View>(R.id.config_dnd_switch).performClick()
        // Waits until both the server's stored setting and the local app settings show the mode as
        // on.
        until { account.settings["ignore"] == 1 && app.configManager.getAppSettings().isSuppressed() }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = notifications.allNotifications.single()
        // The notification must carry the ongoing flag, so a swipe does not dismiss it.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags and Notification.FLAG_ONGOING_EVENT)
        val actions = notification.actions.map { shadowOf(it.actionIntent).savedIntent }
        // The order matters: index 1 is the off action sent below, and it must target the receiver
        // explicitly.
        assertEquals(listOf(IgnoreModeBroadcastReceiver.ACTION_OPEN_CONFIG, IgnoreModeBroadcastReceiver.ACTION_IGNORE_MODE_OFF), actions.map { it.action })
        assertEquals(IgnoreModeBroadcastReceiver::class.java.name, actions[1].component!!.className)

        // Sending the off action's PendingIntent must undo the mode on the server and locally, and
        // must remove the notification.
        notification.actions[1].actionIntent.send()
        until { account.settings["ignore"] == 0 && !app.configManager.getAppSettings().isSuppressed() }
        assertEquals(emptyList<Notification>(), notifications.allNotifications)
    }

    @Test
    fun aLocaleChangeAsksTheServerForTheRefund() {
        val account = register()
        // Gives the account a point balance of 300 before the locale changes.
        account.settings["pointuser"] = mutableMapOf("amount" to 300, "randomcall_flag" to 0)

        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        // The test passes once the server shows the amount at 0.
        until { (account.settings["pointuser"] as Map<*, *>)["amount"] == 0 }
    }
}
