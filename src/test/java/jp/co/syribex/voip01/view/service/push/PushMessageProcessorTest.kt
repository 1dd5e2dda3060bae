package jp.co.syribex.voip01.view.service.push

import android.app.NotificationManager
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import history.HistoryDomainService
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.service.push.processor.MessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnInformationMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnKeepAliveMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnMissedReminderMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnSyncMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnUnknownMessageProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pointcall.PointCallMasterDomainService
import pointcall.PointCallUserDomainService
import request.RequestManager

/**
 * The pushes that are no call, as FCM delivers them (a RemoteMessage of the message's extras), each
 * handed to the processor that the classifier picks for its type, for a registered user.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageProcessorTest {
    private val server = ReplacementServer()
    private val app = ApplicationProvider.getApplicationContext<VoIPApplication>()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private lateinit var number: String

    @Before
    fun register() {
        server.start()
        val user = app.configManager.loadConfig().test()
        waitUntil { user.valueCount() == 1 }
        number = server.numbers.single()
    }

    @After
    fun stopServer() = server.stop()

    private fun waitUntil(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun push(processor: MessageProcessor, vararg data: Pair<String, String>) {
        val extras = Bundle().apply { data.forEach { putString(it.first, it.second) } }
        processor.process(PushMessageData.fromRemoteMessage(RemoteMessage(extras)))
    }

    @Test
    fun syncPushRefreshesTheHistoryWithTheServersCall() {
        val callId = server.addHistory(number, "0312345678", 1_700_000_000, 1_700_000_005, 1_700_000_065, 1, 0)
        val requestManager = RequestManager(app)
        push(
            OnSyncMessageProcessor(app.configManager, HistoryDomainService(app, requestManager),
                PointCallMasterDomainService(app, requestManager), PointCallUserDomainService(app)),
            "type" to "5", "content" to "1"
        )
        val history = app.getDatabasePath("history.db")
        waitUntil {
            runCatching { // until the sync has made the table
                SQLiteDatabase.openDatabase(history.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                    db.rawQuery("SELECT callid FROM history WHERE number = ?", arrayOf("0312345678")).use { it.moveToFirst() && it.getString(0) == callId }
                }
            }.getOrDefault(false)
        }
    }

    @Test
    fun keepAlivePushReachesTheServer() {
        push(OnKeepAliveMessageProcessor(app.configManager, app.pushMessageManager), "type" to "7")
        waitUntil { server.account(number)!!.keepAlives == 1 }
    }

    @Test
    fun missedReminderPushShowsItsNotificationWhoseTapOpensHistory() {
        push(OnMissedReminderMessageProcessor(app.configManager, notification.NotificationManager(app)), "type" to "8", "message" to "不在着信が2件あります")
        val notification = notifications.single()
        assertEquals("不在着信が2件あります", shadowOf(notification).contentText)

        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals("jp.co.syribex.voip01.view.activity.MainActivity", started.component!!.className)
        assertEquals("tabhistory", started.getStringExtra("extraKeySelectedTab"))
    }

    @Test
    fun informationPushShowsItsTitleAndText() {
        push(OnInformationMessageProcessor(app.configManager, notification.NotificationManager(app)), "type" to "10", "title" to "メンテナンス", "message" to "明日3時から停止します")
        val notification = shadowOf(notifications.single())
        assertEquals("メンテナンス", notification.contentTitle)
        assertEquals("明日3時から停止します", notification.contentText)
    }

    @Test
    fun unknownTypeDoesNothing() {
        val data = PushMessageData.fromRemoteMessage(RemoteMessage(Bundle().apply { putString("type", "3") }))
        assertTrue(data.type is PushMessageType.OnUnknown)
        val requests = server.requests.size
        OnUnknownMessageProcessor().process(data)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(requests, server.requests.size)
        assertTrue(notifications.isEmpty())
    }
}
