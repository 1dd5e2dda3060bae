/*
 * Saves a last and first name on ProfileActivity and checks that the server stored both and that a
 * freshly built ProfileActivity shows the last name again. The configuration loads first so the
 * account's number is known.
 */
package jp.co.syribex.voip01.view.activity

import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.fragment.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    private val server = ReplacementServer()
    /**
     * A getter, so each use asks ApplicationProvider for the application again.
     */
    private val app get() = ApplicationProvider.getApplicationContext<VoIPApplication>()

    @After
    fun stopServer() = server.stop()

    @Test
    fun theSavedNameIsStoredByTheServerAndShowsAgain() {
        server.start()
        app.configManager.loadConfig().subscribe()
        until { !app.configManager.currentUser().isEmpty() }
        val number = app.configManager.currentUser().number

        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.profile_last_name).setText("山田")
        activity.findViewById<EditText>(R.id.profile_first_name).setText("太郎")
        shadowOf(activity).clickMenuItem(R.id.menu_contact_input_done)

        // Waits for both the server's stored last name and the screen finishing after the done
        // action.
        until { server.account(number)!!.settings["lastname"] == "山田" && activity.isFinishing }
        assertEquals("太郎", server.account(number)!!.settings["firstname"])
        // A new activity must read the saved name back, not keep it from the first screen.
        val again = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        assertEquals("山田", again.findViewById<EditText>(R.id.profile_last_name).text.toString())
    }
}
