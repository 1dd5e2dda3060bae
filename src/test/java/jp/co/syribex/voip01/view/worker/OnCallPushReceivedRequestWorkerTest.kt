/*
 * Checks that a call push recorded in the app's push repository, once config has loaded, is
 * reported to the local ReplacementServer. The test polls up to 400 times, idling the main looper
 * and sleeping 25 ms each round, then fails.
 */
package jp.co.syribex.voip01.view.worker

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import valueobject.CallIdentifier

@RunWith(RobolectricTestRunner::class)
class OnCallPushReceivedRequestWorkerTest {
    private val server = ReplacementServer()
    private val app = ApplicationProvider.getApplicationContext<VoIPApplication>()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aRecordedCallPushIsReportedToTheServer() {
        server.start()
        // record runs in the success callback, so only after the user has loaded.
        app.configManager.loadConfig().subscribe { _ ->
            app.pushRepository().record(CallIdentifier("call%201"), "message-1", 7, System.currentTimeMillis() / 1000)
        }
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (server.pushReceipts.isNotEmpty()) {
                // The id is recorded as call%201 but the receipt must carry call 1, and push_id 7
                // arrives as the string 7.
                assertEquals(listOf("call 1", "message-1", "7"), server.pushReceipts.single().let { listOf(it["callid"], it["message_id"], it["push_id"]) })
                return
            }
            Thread.sleep(25)
        }
        fail("no push receipt")
    }
}
