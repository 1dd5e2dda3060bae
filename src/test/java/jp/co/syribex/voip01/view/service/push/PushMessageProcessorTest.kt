/*
 * Checks how a registered user's app handles each kind of push, against a local ReplacementServer.
 * Setup clears WorkManager's process-wide instance, starts the server, loads config and keeps the
 * one number the server issued. Each test then waits for or asserts a single effect on the server,
 * the history database or the notifications.
 */
package jp.co.syribex.voip01.view.service.push

import android.app.NotificationManager
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.messaging.RemoteMessage
import history.HistoryDomainService
import jp.co.syribex.callapp.infrastructure.service.FreeCallService
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.service.PushMessageReceiveService
import jp.co.syribex.voip01.view.service.push.processor.MessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnInformationMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnKeepAliveMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnMissedReminderMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnSyncMessageProcessor
import jp.co.syribex.voip01.view.service.push.processor.OnUnknownMessageProcessor
import jp.co.syribex.voipcall.core.VoIPCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pointcall.PointCallMasterDomainService
import pointcall.PointCallUserDomainService
import request.RequestManager
import jp.co.syribex.voip01.view.fragment.until

/**
 * The pushes as FCM delivers them (a RemoteMessage of the message's extras), each handed to the
 * processor that the classifier picks for its type or to the app's FCM service, for a registered user.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageProcessorTest {
    private val server = ReplacementServer()
    private val app = ApplicationProvider.getApplicationContext<VoIPApplication>()
    /**
     * A getter, so each read reflects the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private lateinit var number: String

    /** WorkManager keeps one instance for the process, bound to the app of the test that first used it. */
    private fun forgetWorkManager() = listOf("sDelegatedInstance", "sDefaultInstance").forEach {
        // Nulling both static fields drops any instance left behind by an earlier test.
        WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
    }

    @Before
    fun register() {
        // Cleared before the server starts and the config loads, and again after the server stops.
        forgetWorkManager()
        server.start()
        val user = app.configManager.loadConfig().test()
        // One emitted value means loadConfig has delivered the registered user.
        until { user.valueCount() == 1 }
        // single() throws unless the server holds exactly one number, the one just registered.
        number = server.numbers.single()
    }

    @After
    fun stopServer() {
        server.stop()
        forgetWorkManager()
    }

    private fun push(processor: MessageProcessor, vararg data: Pair<String, String>) {
        // Each pair becomes a string extra; if a key repeats, the last value wins.
        val extras = Bundle().apply { data.forEach { putString(it.first, it.second) } }
        // This skips the service and any choice by type, so the processor passed in is the one
        // that runs.
        processor.process(PushMessageData.fromRemoteMessage(RemoteMessage(extras)))
    }

    /** Hands the push to the app's FCM service as the Firebase SDK would. */
    private fun receive(vararg data: Pair<String, String>) {
        val extras = Bundle().apply { data.forEach { putString(it.first, it.second) } }
        // create() runs the service's onCreate before the message is delivered.
        Robolectric.buildService(PushMessageReceiveService::class.java).create().get().onMessageReceived(RemoteMessage(extras))
    }

    @Test
    fun callPushRingsReportsItsReceiptAndStartsTheCallService() {
        val caller = server.addAccount().number
        val push = server.incomingCall(caller, number)
        // The far party rings with the push's callid before the push is received.
        VoIPCore.FarParty.ring(push.getValue("callid"), caller)
        receive(*push.toList().toTypedArray())
        // Waits for both a current call and a server receipt whose callid matches the push's.
        until { app.callManager.currentCall().value != null && server.pushReceipts.any { it["callid"] == push["callid"] } }
        // generateSequence drains Robolectric's started-service queue until it returns null, and
        // any intent naming FreeCallService passes.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == FreeCallService::class.java.name })
    }

    @Test
    fun aNewTokenIsSentToTheServer() {
        Robolectric.buildService(PushMessageReceiveService::class.java).create().get().onNewToken("token-2")
        until { server.account(number)!!.pushToken == "token-2" }
    }

    @Test
    fun syncPushRefreshesTheHistoryWithTheServersCall() {
        // addHistory returns the call id that the synced row must carry.
        val callId = server.addHistory(number, "0312345678", 1_700_000_000, 1_700_000_005, 1_700_000_065, 1, 0)
        val requestManager = RequestManager(app)
        push(
            OnSyncMessageProcessor(app.configManager, HistoryDomainService(app, requestManager),
                PointCallMasterDomainService(app, requestManager), PointCallUserDomainService(app)),
            "type" to "5", "content" to "1"
        )
        val history = app.getDatabasePath("history.db")
        until {
            // Open or query failures count as false, so the wait goes on; the first matching row's
            // callid must equal callId.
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
        // Exactly one keep-alive must have reached the account.
        until { server.account(number)!!.keepAlives == 1 }
    }

    @Test
    fun missedReminderPushShowsItsNotificationWhoseTapOpensHistory() {
        // notification.NotificationManager is the app's own class, qualified because
        // android.app.NotificationManager is imported under that name.
        push(OnMissedReminderMessageProcessor(app.configManager, notification.NotificationManager(app)), "type" to "8", "message" to "不在着信が2件あります")
        val notification = notifications.single()
        assertEquals("不在着信が2件あります", shadowOf(notification).contentText)

        notification.contentIntent.send()
        // Idling runs the activity start that sending the PendingIntent queued.
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals("jp.co.syribex.voip01.view.activity.MainActivity", started.component!!.className)
        // The extra selects the history tab on MainActivity.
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
        // Built directly, so the classifier's choice can be checked before the processor runs.
        val data = PushMessageData.fromRemoteMessage(RemoteMessage(Bundle().apply { putString("type", "3") }))
        assertTrue(data.type is PushMessageType.OnUnknown)
        // The request count is taken first, so any request that processing caused would show as a
        // difference after idling.
        val requests = server.requests.size
        OnUnknownMessageProcessor().process(data)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(requests, server.requests.size)
        assertTrue(notifications.isEmpty())
    }
}
