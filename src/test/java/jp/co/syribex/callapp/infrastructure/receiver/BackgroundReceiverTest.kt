package jp.co.syribex.callapp.infrastructure.receiver

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.callapp.infrastructure.service.VoIPService
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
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
        val user = app.configManager.loadConfig().test()
        until { user.valueCount() == 1 }
        return server.account(server.numbers.single())!!
    }

    @Test
    fun afterBootTheKeepAliveServiceRunsForARegisteredUserOnly() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)

        register()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(VoIPService::class.java.name, started.component!!.className)

        Robolectric.buildService(VoIPService::class.java, started).create().startCommand(0, 1)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.triggerAtTime)
    }

    @Test
    fun ignoreModeOffFromItsNotificationTurnsItOff() {
        val account = register()
        account.settings["ignore"] = 1
        val user = app.configManager.loadConfig().test()
        until { user.valueCount() == 1 && app.configManager.getAppSettings().isSuppressed() }

        app.sendBroadcast(Intent(app, IgnoreModeBroadcastReceiver::class.java).setAction(IgnoreModeBroadcastReceiver.ACTION_IGNORE_MODE_OFF))
        until { account.settings["ignore"] == 0 && !app.configManager.getAppSettings().isSuppressed() }
    }

    @Test
    fun aLocaleChangeAsksTheServerForTheRefund() {
        val account = register()
        account.settings["pointuser"] = mutableMapOf("amount" to 300, "randomcall_flag" to 0)

        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        until { (account.settings["pointuser"] as Map<*, *>)["amount"] == 0 }
    }
}
