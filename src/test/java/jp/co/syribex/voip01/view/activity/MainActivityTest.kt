/*
 * Checks that MainActivity opens with five bottom navigation tabs in a fixed order and the keypad
 * tab's title in the action bar. Before the test the server starts and the configuration loads
 * until a current user exists.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = ReplacementServer()

    @Before
    fun register() {
        server.start()
        val configManager = ApplicationProvider.getApplicationContext<VoIPApplication>().configManager
        configManager.loadConfig().subscribe()
        // Up to 400 rounds of idling the main looper, checking for a user and sleeping 25 ms,
        // about ten seconds in all; it returns on the first non-empty user and otherwise falls
        // through without failing.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!configManager.currentUser().isEmpty()) return
            Thread.sleep(25)
        }
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun showsTheFiveTabsWithTheKeypadFirst() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        // The titles are read by index from 0 up to the menu's size, so an extra or missing tab
        // also fails.
        assertEquals(
            listOf("キーパッド", "履歴", "メッセージ", "連絡先", "設定"),
            (0 until menu.size()).map { menu.getItem(it).title.toString() }
        )
        assertEquals("キーパッド", activity.supportActionBar!!.title)
    }
}
