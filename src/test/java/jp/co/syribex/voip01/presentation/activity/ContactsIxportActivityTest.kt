/*
 * Tests export and import of contacts through ContactsIxportActivity, with a ReplacementServer
 * started as each test instance is built. add enters contacts through ContactInputActivity, and
 * contacts reads them straight from contacts.db. This lets a snapshot taken before export be
 * compared with the table after import. confirm drives each step's dialogs: it polls the main
 * looper while io threads work, then presses the positive button of each newly shown AlertDialog.
 * Nesting confirm calls walks a chain of dialogs one after another. The tests cover import through
 * the document picker, import of a file opened from outside the app, and a file that holds no
 * contact list.
 */
package jp.co.syribex.voip01.presentation.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.activity.ContactInputActivity
import jp.co.syribex.voip01.view.activity.MainActivity
import jp.co.syribex.voip01.view.activity.StartActivity
import jp.co.syribex.voip01.view.fragment.await
import jp.co.syribex.voip01.view.fragment.rx3
import jp.co.syribex.voip01.view.fragment.until
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ContactsIxportActivityTest {
    private val server = ReplacementServer().apply { start() }

    /** FileProvider keeps each authority's roots for the process; this test's files dir is a new one. */
    @Before
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @After
    fun stopServer() = server.stop()

    /**
     * Enters one contact on the input screen and saves it through the screen's done menu item.
     */
    private fun add(number: String, lastName: String, firstName: String) {
        val activity = Robolectric.buildActivity(ContactInputActivity::class.java, Intent()).setup().get()
        activity.findViewById<EditText>(R.id.number_edit_text).setText(number)
        activity.findViewById<EditText>(R.id.last_name_edit_text).setText(lastName)
        activity.findViewById<EditText>(R.id.first_name_edit_text).setText(firstName)
        shadowOf(activity).clickMenuItem(R.id.menu_contact_input_done)
    }

    /** Waits for the io threads until a dialog other than [shown] shows, and presses its positive button. */
    private fun confirm(shown: AlertDialog? = null): AlertDialog {
        // 400 rounds with a 25 ms sleep allow about 10 seconds for a dialog.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== shown && it.isShowing }?.let {
                it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                return it
            }
            Thread.sleep(25)
        }
        // fail always throws, but Kotlin sees a Java void method. The throw below is what lets the
        // function end without a value.
        fail("no dialog")
        throw AssertionError()
    }

    /**
     * Reads each row as "number lastName firstName", ordered by number, so the lists compare equal
     * whatever the row ids or insertion order.
     */
    private fun contacts(activity: Activity): List<String> =
        SQLiteDatabase.openDatabase(activity.getDatabasePath("contacts.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.rawQuery("SELECT number, lastName, firstName FROM contact ORDER BY number", null).use { c ->
                generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getString(1)} ${c.getString(2)}" else null }.toList()
            }
        }

    @Test
    fun anExportedFileImportsBackIntoTheSameContacts() {
        add("12345678", "山田", "太郎")
        add("87654321", "佐藤", "花子")
        val activity = Robolectric.buildActivity(ContactsIxportActivity::class.java).setup().get()
        // Snapshot taken before export; the import must restore exactly these rows.
        val saved = contacts(activity)

        activity.findViewById<android.view.View>(R.id.contacts_ixport_export_button).performClick()
        // Presses OK on the dialog that the export button shows.
        confirm()
        // Idles until an activity start is queued; once one is, the rest of the 400 rounds do
        // nothing.
        repeat(400) { if (shadowOf(activity).peekNextStartedActivity() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) } }
        // The export ends in a share chooser; the file shared is export.zip in the external files
        // dir.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        // The copy in the cache dir is what the picker hands back below, so the later delete does
        // not affect it.
        val exported = File(activity.getExternalFilesDir(null), "export.zip").copyTo(File(activity.cacheDir, "picked.zip"))

        // A fresh install: no contacts
        SQLiteDatabase.openDatabase(activity.getDatabasePath("contacts.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { it.delete("contact", null, null) }
        activity.findViewById<android.view.View>(R.id.contacts_ixport_import_button).performClick()
        // The import button first shows a dialog, and its OK starts the document picker.
        val select = confirm()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Answers the picker with the copied zip, as a user choosing it would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(exported)))
        // The inner confirm presses the dialog after select, and the outer one presses the next,
        // which holds the result. The count of 2 matches the two contacts added.
        val done = confirm(confirm(select))
        assertEquals(activity.getString(R.string.contacts_ixport_import_complete_message, 2), done.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertEquals(saved, contacts(activity))
        assertEquals(2, saved.size)
    }

    @Test
    fun anExportedFileOpenedFromOutsideImportsItsContactsAfterTheConfirm() {
        val app = ApplicationProvider.getApplicationContext<VoIPApplication>()
        // Waits for the config load to finish before any contact is added.
        await(rx3(app.configManager.loadConfig()))
        add("12345678", "山田", "太郎")
        val activity = Robolectric.buildActivity(ContactsIxportActivity::class.java).setup().get()
        val saved = contacts(activity)
        activity.findViewById<android.view.View>(R.id.contacts_ixport_export_button).performClick()
        confirm()
        // Waits until the export has started its next activity, as with the chooser in the first
        // test.
        until { shadowOf(activity).peekNextStartedActivity() != null }
        val exported = Uri.fromFile(File(activity.getExternalFilesDir(null), "export.zip"))
        SQLiteDatabase.openDatabase(activity.getDatabasePath("contacts.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { it.delete("contact", null, null) }

        // A file manager opens the exported file: the launcher takes it and hands it on to the main screen.
        val open = Intent(Intent.ACTION_VIEW).setDataAndType(exported, "application/zip")
        // The manifest routes a zip VIEW intent to the launcher screen.
        assertEquals(StartActivity::class.java.name, app.packageManager.resolveActivity(open, 0)!!.activityInfo.name)
        val start = Robolectric.buildActivity(StartActivity::class.java, open).setup().get()
        // StartActivity passes the intent on by starting another activity, which is built as
        // MainActivity below.
        until { shadowOf(start).peekNextStartedActivity() != null }
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(start).nextStartedActivity).setup()
        // No picker is involved here. The first dialog is the confirm before import, and the
        // second is the result, which reports 1 contact.
        val done = confirm(confirm())
        assertEquals(activity.getString(R.string.contacts_ixport_import_complete_message, 1), done.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertEquals(saved, contacts(activity))
    }

    @Test
    fun aFileThatIsNoContactListShowsTheInvalidFileMessage() {
        val activity = Robolectric.buildActivity(ContactsIxportActivity::class.java).setup().get()
        // A file named as a zip whose content is plain text.
        val picked = File(activity.cacheDir, "picked.zip").apply { writeText("no contact list") }
        activity.findViewById<android.view.View>(R.id.contacts_ixport_import_button).performClick()
        val select = confirm()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // As in the first test, two dialogs follow the select dialog; the last one carries the
        // invalid file message.
        val shown = confirm(confirm(select))
        assertEquals(activity.getString(R.string.contacts_ixport_import_file_invalid_message), shown.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }
}
