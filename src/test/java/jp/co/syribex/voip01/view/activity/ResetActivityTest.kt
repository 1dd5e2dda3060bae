/*
 * Exercises ResetActivity's two resets against ReplacementServer and the FennelServer messaging
 * stub. Before each test both servers start, the configuration loads until a current user exists
 * and the activity is built. Resetting everything must return to StartActivity with no number,
 * remove the server account and leave no conversations on the messaging side. Resetting the number
 * must show and store a new number the server knows, also when the screen was recreated before the
 * button was pressed.
 */
package jp.co.syribex.voip01.view.activity

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.FennelServer
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import jp.co.syribex.voip01.view.fragment.awaitDialog
import jp.co.syribex.voip01.view.fragment.until

@RunWith(RobolectricTestRunner::class)
class ResetActivityTest {
    private val server = ReplacementServer()
    private val fennel = FennelServer()
    private val app get() = ApplicationProvider.getApplicationContext<VoIPApplication>()
    private lateinit var number: String
    private lateinit var activity: ResetActivity

    @Before
    fun registerAndOpen() {
        server.start()
        fennel.start()
        app.configManager.loadConfig().subscribe()
        until { !app.configManager.currentUser().isEmpty() }
        number = app.configManager.currentUser().number
        activity = Robolectric.buildActivity(ResetActivity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        server.stop()
        fennel.stop()
    }

    @Test
    fun resetAllReturnsToTheStartScreenWithNoNumber() {
        fennel.member(number)
        // A message from OTHER gives this number a conversation on the messaging server before the
        // reset.
        fennel.send(OTHER, number, "やあ")
        activity.findViewById<TextView>(R.id.reset_data_reset_button).performClick()
        // The reset only runs once the confirmation dialog's positive button is pressed.
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // peek does not consume the intent, so the next line can still read it.
        until { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(StartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("", app.configManager.currentUser().number)
        // The server has no account left for the old number.
        assertNull(server.account(number))
        // the messaging server let the number go with its conversations
        until { fennel.member(number).conversations.isEmpty() }
    }

    @Test
    fun resetNumberShowsANewNumberThatTheServerKnows() {
        activity.findViewById<TextView>(R.id.reset_number_reset_button).performClick()
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // the progress dialog shows first, then the dialog with the new number
        until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(R.id.number_dialog_number) != null }
        // The new number is read from the dialog, then checked against the server and the stored
        // configuration.
        val shown = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(R.id.number_dialog_number)!!.text.toString()
        assertNotEquals(number, shown)
        assertNotNull(server.account(shown))
        assertEquals(shown, app.configManager.currentUser().number)
    }

    @Test
    fun resetNumberStillAnswersAfterTheScreenWasRecreated() {
        // The activity is recreated before any click, so the reset runs on the new instance.
        val recreated = Robolectric.buildActivity(ResetActivity::class.java).setup().recreate().get()
        recreated.findViewById<TextView>(R.id.reset_number_reset_button).performClick()
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(R.id.number_dialog_number) != null }
        assertNotEquals(number, app.configManager.currentUser().number)
    }

    private companion object {
        /**
         * Only ever used as the sender of the message in resetAll.
         */
        const val OTHER = "22222222"
    }
}
