/*
 * Tests the contact card and the shortcut flow against a ReplacementServer and a FennelServer.
 * Both are started as each test instance is built and stopped after it. add creates contacts
 * through the input screen and returns the new row's id read back from contacts.db. The card is
 * then opened with that id as the extraKey_contactId extra. latestDialog reads dialogs after
 * idling the main looper, and call starts are checked by the class name of the activity started on
 * the application.
 */
package jp.co.syribex.voip01.view.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.FennelServer
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.view.fragment.ConversationFragment
import jp.co.syribex.voip01.view.fragment.ConversationFragmentArgs
import jp.co.syribex.voip01.view.fragment.until
import jp.co.syribex.voip01.view.service.PushMessageReceiveService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import jp.co.syribex.voip01.view.fragment.until

/** The contact card (ContactInfoActivity) and the home-screen shortcut (ContactShortcutActivity). */
@RunWith(RobolectricTestRunner::class)
class ContactCardAndShortcutTest {
    private val server = ReplacementServer().apply { start() }
    private val fennel = FennelServer().apply { start() }
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stopServer() {
        server.stop()
        fennel.stop()
    }

    /**
     * Runs the main looper's pending work, so posted UI updates and dialogs appear.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Adds a contact through the add screen; answers its id. */
    private fun add(number: String, lastName: String, firstName: String): Long {
        val input = Robolectric.buildActivity(ContactInputActivity::class.java, Intent()).setup().get()
        input.findViewById<EditText>(R.id.number_edit_text).setText(number)
        input.findViewById<EditText>(R.id.last_name_edit_text).setText(lastName)
        input.findViewById<EditText>(R.id.first_name_edit_text).setText(firstName)
        shadowOf(input).clickMenuItem(R.id.menu_contact_input_done)
        // The id taken is the last one the query returns after the save.
        return ids(input).last()
    }

    /**
     * Reads every _id in the contact table; the database is opened read-only, so nothing is
     * changed.
     */
    private fun ids(activity: Activity): List<Long> =
        SQLiteDatabase.openDatabase(activity.getDatabasePath("contacts.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT _id FROM contact", null).use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }
        }

    /**
     * Idles first, so a dialog shown by posted work exists. If the latest dialog is missing or is
     * not an AlertDialog, the cast throws.
     */
    private fun latestDialog(): AlertDialog {
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun theCardShowsTheContactAndDeletesItAfterConfirm() {
        val id = add("12345678", "山田", "太郎")
        val card = Robolectric.buildActivity(ContactInfoActivity::class.java, Intent().putExtra("extraKey_contactId", id)).setup().get()
        idle()
        // The card shows the first name before the last name.
        assertEquals("太郎 山田", card.findViewById<TextView>(R.id.contact_info_name).text.toString())
        assertEquals("12345678", card.findViewById<TextView>(R.id.contact_info_number).text.toString())

        shadowOf(card).clickMenuItem(R.id.menu_contact_info_delete)
        val confirm = latestDialog()
        assertEquals(card.getString(R.string.contact_info_delete_confirm), confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // After the confirmed delete, the card finishes and the row is gone.
        assertTrue(card.isFinishing)
        assertEquals(emptyList<Long>(), ids(card))
    }

    @Test
    fun aDeletedContactStaysDeletedAtTheNextSyncAndAnEditedOneAsEdited() {
        val deleted = add("12345678", "山田", "太郎")
        val kept = add("87654321", "佐藤", "花子")
        // What an earlier sync left on the server: the contact deleted below, and the other as it was before its edit.
        server.onAccount = { number ->
            server.account(number)!!.contacts += listOf("12345678" to "太郎", "87654321" to "次郎").map { (n, first) ->
                mapOf("last_name" to "", "first_name" to first, "last_kana" to "", "first_kana" to "", "number" to n, "memo" to "")
            }
        }
        // The contact is deleted locally before any sync, so only the server still holds it.
        val card = Robolectric.buildActivity(ContactInfoActivity::class.java, Intent().putExtra("extraKey_contactId", deleted)).setup().get()
        shadowOf(card).clickMenuItem(R.id.menu_contact_info_delete)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The start button's flow registers and syncs; RECORD_AUDIO is granted before it is
        // pressed.
        Robolectric.buildActivity(StartActivity::class.java).setup().get().findViewById<View>(R.id.button).performClick()
        // After the sync, the server keeps only the kept contact, under the first name it has
        // locally rather than the one the hook stored. Locally, only the kept row remains.
        until { server.numbers.isNotEmpty() && server.account(server.numbers.single())!!.contacts.map { it["first_name"] } == listOf("花子") }
        assertEquals(listOf(kept), ids(card))
    }

    @Test
    fun theCardCallsTheContact() {
        val id = add("12345678", "山田", "太郎")
        // Both permissions are granted before the card opens, so the call button can go on to the
        // call screen.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        val card = Robolectric.buildActivity(ContactInfoActivity::class.java, Intent().putExtra("extraKey_contactId", id)).setup().get()
        idle()
        card.findViewById<View>(R.id.contact_info_call_button).performClick()
        idle()
        // The call screen is checked by its class name string, from the companion.
        assertEquals(FREE_CALL_ACTIVITY, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCardsMessageButtonOpensTheContactsConversation() {
        // commit writes synchronously, so the app reads ME as its own number before the contact is
        // added.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("number", ME).commit()
        val id = add("12345678", "山田", "太郎")
        fennel.member(ME)
        // The contact writes; the server-event push reaches the app.
        val event = fennel.send("12345678", ME, "やあ")
        // Hands the event straight to the push service as a RemoteMessage carrying a type and the
        // event as data.
        Robolectric.buildService(PushMessageReceiveService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("type", "11"); putString("data", event) }))
        val card = Robolectric.buildActivity(ContactInfoActivity::class.java, Intent().putExtra("extraKey_contactId", id)).setup().get()
        val button = card.findViewById<View>(R.id.contact_info_message_button)
        // The message button becomes visible once a conversation with the contact is known.
        until { button.visibility == View.VISIBLE }
        button.performClick()
        until { card.supportFragmentManager.fragments.any { it is ConversationFragment } }
        val conversation = card.supportFragmentManager.fragments.single { it is ConversationFragment }
        // The fragment's conversationId argument must be the id of the conversation FennelServer
        // holds for ME with the contact.
        assertEquals(fennel.member(ME).conversations.getValue("12345678").id, ConversationFragmentArgs.fromBundle(conversation.requireArguments()).conversationId)
    }

    @Test
    fun aShortcutMadeForAContactConfirmsThenStartsTheCall() {
        add("12345678", "山田", "太郎")
        // Opened with ACTION_CREATE_SHORTCUT, the activity lists contacts to pick from.
        val picker = Robolectric.buildActivity(ContactShortcutActivity::class.java, Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get()
        idle()
        val list = picker.findViewById<RecyclerView>(R.id.contact_widget_configure_contacts_list)
        // No frames are drawn, so the list is measured and laid out by hand before its first row
        // exists as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // EXTRA_SHORTCUT_INTENT and this getParcelableExtra overload are deprecated.
        @Suppress("DEPRECATION")
        val shortcut = shadowOf(picker).resultIntent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals("12345678", shortcut.getStringExtra("extraKeyNumber"))

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        // Opening the activity with the shortcut's own intent shows a confirm that names the
        // contact, first name first.
        val tap = Robolectric.buildActivity(ContactShortcutActivity::class.java, shortcut).setup().get()
        val confirm = latestDialog()
        assertEquals(tap.getString(R.string.contact_widget_confirm_message, "太郎 山田"), confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(tap.isFinishing)
        assertEquals(FREE_CALL_ACTIVITY, shadowOf(app).nextStartedActivity.component!!.className)
    }

    private companion object {
        /**
         * A class name as a string, compared with the component of the started intent.
         */
        const val FREE_CALL_ACTIVITY = "jp.co.syribex.voip01.view.activity.FreeCallActivity"
        /**
         * Written as the app's own number in the message test, and used as the FennelServer
         * member.
         */
        const val ME = "11111111"
    }
}
