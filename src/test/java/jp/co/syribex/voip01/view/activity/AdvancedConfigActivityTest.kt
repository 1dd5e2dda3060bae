/*
 * Checks that flipping the UPnP switch in AdvancedConfigActivity gets stored in the server
 * account's settings as 1. The server is started inside the test and stopped after it. app is a
 * getter, so the application is fetched afresh at each use.
 */
package jp.co.syribex.voip01.view.activity

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.fragment.until
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdvancedConfigActivityTest {
    private val server = ReplacementServer()
    private val app get() = ApplicationProvider.getApplicationContext<VoIPApplication>()

    @After
    fun stopServer() = server.stop()

    @Test
    fun theUpnpSwitchIsStoredByTheServer() {
        server.start()
        // Subscribing starts the config load. Its result is read through configManager and the
        // preferences checked below.
        app.configManager.loadConfig().subscribe()
        // The settings are stored after the number: the screen opens once both are
        until { !app.configManager.currentUser().isEmpty() && app.getSharedPreferences("config", 0).contains("upnp") }
        val number = app.configManager.currentUser().number

        val activity = Robolectric.buildActivity(AdvancedConfigActivity::class.java).setup().get()
        val list = activity.findViewById<ViewGroup>(R.id.recycler_view)
        var upnp: SwitchCompat? = null
        // Each round lays the list out anew, since its rows may arrive after the first pass. The
        // switch must be a direct child of the list to be found.
        until {
            // Robolectric draws no frames: the list is laid out by hand
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            upnp = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<SwitchCompat>().firstOrNull()
            upnp != null
        }
        upnp!!.performClick()
        // Waits until the change reaches the server account under the user's number.
        until { server.account(number)!!.settings["upnp"] == 1 }
    }
}
