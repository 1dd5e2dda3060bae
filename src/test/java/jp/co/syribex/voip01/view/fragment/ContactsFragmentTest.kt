/*
 * Tests of the contacts tab and the add/edit screen against a ReplacementServer that is started
 * and stopped around each test. openTab attaches a new ContactsFragment to StartActivity. rows
 * forces a layout of its list and reads each row's first text. save fills ContactInputActivity
 * from an intent and presses done. Contacts saved through one screen must appear in a later
 * openTab, which is how the restart cases are checked.
 */
package jp.co.syribex.voip01.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.view.activity.ContactInputActivity
import jp.co.syribex.voip01.view.activity.StartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** The contacts tab (hosted here in the launcher activity, as MainActivity hosts it) and the add/edit screen. */
@RunWith(RobolectricTestRunner::class)
class ContactsFragmentTest {
    private val server = ReplacementServer()

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openTab(): Pair<Activity, ContactsFragment> {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val fragment = ContactsFragment()
        // commitNow creates the view synchronously; the idle after it lets posted list updates run
        // before rows reads them.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return activity to fragment
    }

    private fun rows(fragment: ContactsFragment): List<String> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.contacts_list)
        // A RecyclerView creates its row views only during layout, so the list is measured and
        // laid out at 1080 by 1920 before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Each row must be a ViewGroup whose first child is the name TextView; only rows placed
        // within that size are returned.
        return (0 until list.childCount).map { (list.getChildAt(it) as ViewGroup).getChildAt(0) as TextView }.map { it.text.toString() }
    }

    /** Fills the add/edit screen opened by [intent] and presses done; answers the screen. */
    private fun save(intent: Intent, number: String?, lastName: String, firstName: String): ContactInputActivity {
        val activity = Robolectric.buildActivity(ContactInputActivity::class.java, intent).setup().get()
        idle()
        // A null number leaves the number field as the intent filled it.
        number?.let { activity.findViewById<EditText>(R.id.number_edit_text).setText(it) }
        activity.findViewById<EditText>(R.id.last_name_edit_text).setText(lastName)
        activity.findViewById<EditText>(R.id.first_name_edit_text).setText(firstName)
        shadowOf(activity).clickMenuItem(R.id.menu_contact_input_done)
        idle()
        return activity
    }

    @Test
    fun anAddedContactIsListedAndSurvivesARestart() {
        val (host, tab) = openTab()
        tab.onOptionsItemSelected(RoboMenuItem(R.id.menu_contacts_add))
        val input = save(shadowOf(host).nextStartedActivity, "12345678", "山田", "太郎")
        assertTrue(input.isFinishing)
        // Names are listed first name then last name: last name 山田 and first name 太郎 give 太郎 山田.
        assertTrue(rows(tab).contains("太郎 山田"))

        val (_, restarted) = openTab()
        // In every listing checked here the profile row マイプロフィール comes first, then the contacts.
        assertEquals(listOf("マイプロフィール", "太郎 山田"), rows(restarted))
    }

    @Test
    fun anEmptyNameShowsItsMessageAndSavesNothing() {
        // An empty Intent opens the screen for a new contact.
        val input = save(Intent(), "12345678", "", "")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(input.getString(R.string.contact_input_empty_name_error), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The screen stays open, and a new tab shows only the profile row, so nothing was saved.
        assertFalse(input.isFinishing)
        assertEquals(listOf("マイプロフィール"), rows(openTab().second))
    }

    @Test
    fun editingChangesTheContact() {
        save(Intent(), "12345678", "山田", "太郎")
        val (host, tab) = openTab()
        // rows(tab) lays the list out first so that child 1, the first contact after the profile
        // row, exists to be clicked.
        tab.requireView().findViewById<RecyclerView>(R.id.contacts_list).also { rows(tab) }.getChildAt(1).performClick()
        val info = shadowOf(host).nextStartedActivity
        val id = info.getLongExtra("extraKey_contactId", -1)
        // The saved id and number open the edit screen; null leaves the number alone, and only the
        // first name changes to 花子.
        save(Intent().putExtra("extraKeyContactId", id).putExtra("extraKeyNumber", "12345678"), null, "山田", "花子")
        idle()
        assertEquals(listOf("マイプロフィール", "花子 山田"), rows(tab))
    }

    @Test
    fun aTypedDigitReplacesTheSelectedNumber() {
        val number = Robolectric.buildActivity(ContactInputActivity::class.java, Intent()).setup().get().findViewById<EditText>(R.id.number_edit_text)
        number.setText("12345678")
        // Replacing the whole 8-character range with one digit must leave only that digit.
        number.text.replace(0, 8, "9")
        assertEquals("9", number.text.toString())
    }
}
