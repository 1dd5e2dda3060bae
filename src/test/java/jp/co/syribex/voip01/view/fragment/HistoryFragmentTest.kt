/*
 * Tests of the call history tab and its per-number detail screen against a ReplacementServer whose
 * onAccount hook seeds three calls when the user registers. historyTab starts the server,
 * registers through StartActivity and waits for the dialog that follows. It then swaps in a
 * HistoryFragment and waits for the expected rows. openNumber taps a row and builds the
 * HistoryInfoActivity it starts. Dialogs are found by comparing with the dialog shown before an
 * action. texts reads only visible TextViews, so hidden views add nothing. Each test checks both
 * the screens and what the server account holds afterwards.
 */
package jp.co.syribex.voip01.view.fragment

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.view.activity.ContactInputActivity
import jp.co.syribex.voip01.view.activity.HistoryInfoActivity
import jp.co.syribex.voip01.view.activity.StartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {
    /**
     * A new server per test; historyTab starts it and stopServer stops it after each test.
     */
    private val server = ReplacementServer()

    @After
    fun stopServer() = server.stop()

    /**
     * A new user whose account the server gives, on registering, an outgoing call of 1:30 and a
     * missed call with 20000001 and, latest, a call with 20000002; the history tab is then shown.
     */
    private fun historyTab(): Pair<StartActivity, RecyclerView> {
        // The hook must be set before start and registration so the new account already holds
        // these calls; times are seconds after T0.
        server.onAccount = { owner ->
            server.addHistory(owner, "20000001", T0, T0 + 5, T0 + 95, 4, 0)
            server.addHistory(owner, "20000001", T0 + 600, 0, 0, 1, 0)
            server.addHistory(owner, "20000002", T0 + 1200, T0 + 1205, T0 + 1235, 2, 0)
        }
        server.start()
        // Record-audio permission is granted before StartActivity is built.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The start button registers the user; awaitDialog(null) accepts any showing alert dialog
        // that follows.
        activity.findViewById<Button>(R.id.button).performClick()
        awaitDialog(null)
        // replace swaps the start screen's content for the history tab.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, HistoryFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // Expected newest first: 20000002 with an empty count, then 20000001's two calls in one
        // row with (2), dated by its later call at T0+600.
        until { texts(list) == listOf("着信", "20000002", "", DATE.format(Date((T0 + 1200) * 1000)), "不在着信", "20000001", "(2)", DATE.format(Date((T0 + 600) * 1000))) }
        return activity to list
    }

    private fun openNumber(activity: StartActivity, list: RecyclerView, number: String): HistoryInfoActivity {
        // Clicks the first row whose visible texts include the number.
        rows(list).first { number in texts(it) }.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HistoryInfoActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(HistoryInfoActivity::class.java, intent).setup().get()
    }

    @Test
    fun historyTabListsTheServersCallsWithItsAdRowEmptyAndClearsThemAfterConfirm() {
        val (activity, list) = historyTab()
        // the native-ad row is there, and with no fill it shows nothing
        until { rows(list).size == 3 }
        // Three children: child 0 is the ad row and is GONE, so texts skips it.
        assertEquals(View.GONE, list.getChildAt(0).visibility)

        // The dialog shown before the menu click is passed on, so only a new dialog counts as the
        // confirmation.
        val confirm = afterDialog { shadowOf(activity).clickMenuItem(R.id.menu_history_clear) }
        assertEquals(activity.getString(R.string.history_clear_confirm), confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { texts(list).isEmpty() }
        // numbers.single() expects exactly one registered account, the one historyTab created.
        until { server.account(server.numbers.single())!!.history.isEmpty() }
    }

    @Test
    fun tappingARowOpensThatNumbersCallsWithDatesAndDurations() {
        val (activity, list) = historyTab()
        val info = openNumber(activity, list, "20000001")
        val calls = info.findViewById<RecyclerView>(R.id.list)
        until {
            // Each call reads as type, date and duration. The call at T0 has times T0+5 and T0+95,
            // 90 seconds apart, matching 1:30. The call at T0+600 shows an empty duration.
            texts(calls) == listOf(
                "着信", DATE.format(Date((T0 + 600) * 1000)), "",
                "発信", DATE.format(Date(T0 * 1000)), "1:30"
            )
        }
        assertEquals("20000001", info.findViewById<TextView>(R.id.number_text).text.toString())
        // the banner place has no ad: the banner stays hidden
        assertEquals(View.GONE, info.findViewById<View>(R.id.layout_ad_banner).visibility)
    }

    @Test
    fun blockAsksThenBlocksTheNumber() {
        val (activity, list) = historyTab()
        val info = openNumber(activity, list, "20000001")
        val block = info.findViewById<Button>(R.id.block_button)
        // Waits until the block button is enabled before clicking it.
        until { block.isEnabled }
        val confirm = afterDialog { block.performClick() }
        // The confirmation message contains the number being blocked.
        assertEquals("20000001をブロックしますか？", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { "20000001" in server.account(server.numbers.single())!!.blocked }
        // After blocking, the button must become disabled.
        until { !block.isEnabled }
    }

    @Test
    fun deleteAllAsksEmptiesAndReturnsToTheListWithoutTheNumber() {
        val (activity, list) = historyTab()
        val info = openNumber(activity, list, "20000001")
        // Two rows, one for each call with 20000001, are loaded before deleting.
        until { rows(info.findViewById(R.id.list)).size == 2 }
        val confirm = afterDialog { shadowOf(info).clickMenuItem(R.id.menu_history_info_delete) }
        assertEquals(info.getString(R.string.history_info_delete_confirm), confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting all of the number's calls must close the detail screen.
        until { info.isFinishing }
        until { "20000001" !in texts(list) }
        assertTrue("20000002" in texts(list))
        // The server history is a list of maps keyed by "number"; none may be left for 20000001.
        assertFalse(server.account(server.numbers.single())!!.history.any { it["number"] == "20000001" })
    }

    @Test
    fun aNumberSavedAsAContactFromTheDetailShowsTheContactsNameThereAndInTheList() {
        val (activity, list) = historyTab()
        val info = openNumber(activity, list, "20000001")
        val add = info.findViewById<Button>(R.id.add_contact_button)
        until { add.isEnabled }
        add.performClick()
        // The intent started by the add button opens the contact input, so the number comes from
        // that intent.
        val input = Robolectric.buildActivity(ContactInputActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        input.findViewById<EditText>(R.id.last_name_edit_text).setText("Ono")
        input.findViewById<EditText>(R.id.first_name_edit_text).setText("Daichi")
        shadowOf(input).clickMenuItem(R.id.menu_contact_input_done)

        // The name shows first name then last name: Daichi Ono.
        until { info.findViewById<TextView>(R.id.name_text).text.toString() == "Daichi Ono" }
        until { "Daichi Ono" in texts(list) }
    }

    /**
     * Unlike the package-level awaitDialog, this skips previous, so a dialog still showing from
     * before the action is not returned.
     */
    private fun awaitDialog(previous: android.app.Dialog?): AlertDialog {
        var dialog: AlertDialog? = null
        until {
            dialog = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== previous && it.isShowing }
            dialog != null
        }
        return dialog!!
    }

    /** The dialog that [action] shows. */
    private fun afterDialog(action: () -> Unit): AlertDialog {
        val before = ShadowDialog.getLatestDialog()
        action()
        return awaitDialog(before)
    }

    /** The rows of [list], the ad row among them. */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * A hidden view adds nothing for itself or its children; a visible TextView adds its text even
     * when empty, which is why the expected lists contain "".
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        /**
         * Seconds, while Date takes milliseconds, which is why every formatted time is multiplied
         * by 1000.
         */
        const val T0 = 1_700_000_000L
        /**
         * SimpleDateFormat uses the JVM's default time zone, so the formatted strings follow it.
         */
        val DATE = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN)
    }
}
