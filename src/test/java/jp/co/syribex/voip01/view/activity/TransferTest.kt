/*
 * The tests share state across methods through the companion: test a sets number, callId,
 * transferId and oldDeviceId, and the later tests read them. Name order runs a, b, bb, c, d, since
 * the underscore sorts before a second letter. The server starts once per class. submit() opens
 * the input screen from the preparation screen and enters an id and password. query() reads a
 * column from the app's databases and yields an empty list while they are missing.
 */
package jp.co.syribex.voip01.view.activity

import android.content.Context
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import com.google.firebase.messaging.RemoteMessage
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.service.PushMessageReceiveService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import jp.co.syribex.voip01.view.fragment.awaitDialog
import jp.co.syribex.voip01.view.fragment.until

/**
 * Installs against one server, one test after the other (each test starts with cleared app
 * data): the old one prepares the transfer, one with a number of its own is asked first, a new one
 * takes the account over.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class TransferTest {
    /**
     * A getter, so each use asks ApplicationProvider for the application again.
     */
    private val app get() = ApplicationProvider.getApplicationContext<VoIPApplication>()

    @Test
    fun a_theOldInstallPreparingSeesAnIdAndItsHiddenPassword() {
        app.configManager.loadConfig().subscribe()
        until { !app.configManager.currentUser().isEmpty() }
        number = app.configManager.currentUser().number
        // A contact and a history row are put on the server before preparing, so test c can check
        // that both arrive on the new install.
        server.account(number)!!.contacts += mapOf(
            "last_name" to "山田", "first_name" to "太郎", "last_kana" to "ヤマダ", "first_kana" to "タロウ",
            "number" to "87654321", "memo" to ""
        )
        // The call id the server returns is kept for the history check in test c.
        callId = server.addHistory(number, "87654321", 1_700_000_000, 1_700_000_005, 1_700_000_065, 1, 0)

        val activity = Robolectric.buildActivity(TransferPrepActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.transfer_prep_start_button).performClick()
        // Each step waits for its screen's view before pressing it: start, skip the selection,
        // enter the password, submit.
        until { activity.findViewById<TextView>(R.id.transfer_selection_skip_button) != null }
        activity.findViewById<TextView>(R.id.transfer_selection_skip_button).performClick()
        until { activity.findViewById<EditText>(R.id.transfer_prep_input_transferpw) != null }
        activity.findViewById<EditText>(R.id.transfer_prep_input_transferpw).setText(PASSWORD)
        activity.findViewById<TextView>(R.id.transfer_prep_input_submit_button).performClick()

        // Waits until the result screen shows a non-empty transfer id, then keeps it for the later
        // tests.
        until { activity.findViewById<TextView>(R.id.transfer_prep_result_transferid)?.text?.isNotEmpty() == true }
        transferId = activity.findViewById<TextView>(R.id.transfer_prep_result_transferid).text.toString()
        // The device id of this install is kept so test d can act as the old install again.
        oldDeviceId = app.getSharedPreferences("request", Context.MODE_PRIVATE).getString("device_id", null)!!
        // The password is shown masked, not as entered.
        assertEquals("****", activity.findViewById<TextView>(R.id.transfer_prep_result_transferpw).text.toString())
    }

    @Test
    fun b_aWrongPasswordShowsTheTransferError() {
        // A wrong password against the real transfer id.
        submit(transferId, "9999")
        // The dialog text is the string resource formatted with the server's reason.
        val message = app.getString(R.string.transfer_input_transfer_error_message, "パスワードが違います。")
        assertEquals(message, awaitDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The failed attempt leaves this install with no user.
        assertTrue(app.configManager.currentUser().isEmpty())
    }

    @Test
    fun bb_anInstallWithANumberOfItsOwnIsAskedWhetherItsNumberIsReplaced() {
        // Registering first gives this install a number of its own before it tries the transfer.
        app.configManager.loadConfig().subscribe()
        until { !app.configManager.currentUser().isEmpty() }
        val own = app.configManager.currentUser().number
        // With a user already present, the correct password brings a question about replacing the
        // own number, not the transfer itself.
        submit(transferId, PASSWORD)
        assertEquals(
            "この端末の番号（$own）は引き継ぐ番号に置き換わり、使えなくなります。引き継ぎますか？",
            awaitDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
    }

    @Test
    fun c_aFreshInstallTakesOverTheNumberItsContactsAndItsHistory() {
        val activity = submit(transferId, PASSWORD)
        // Confirming the dialog goes on with the transfer and starts MainActivity.
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("jp.co.syribex.voip01.view.activity.MainActivity", shadowOf(activity).nextStartedActivity.component!!.className)

        // The install takes over the old number, then the contact and the history row that test a
        // put on the server.
        until { app.configManager.currentUser().number == number }
        until { query("contacts.db", "SELECT number FROM contact") == listOf("87654321") }
        until { query("history.db", "SELECT callid FROM history") == listOf(callId) }
    }

    @Test
    fun d_theOldInstallPushedThatTheTransferIsCompleteClearsItsData() {
        // The old install's device id and number are written back with commit(), so they are
        // stored before the push is handled.
        app.getSharedPreferences("request", Context.MODE_PRIVATE).edit().putString("device_id", oldDeviceId).commit()
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("number", number).commit()
        // The service receives a push whose data carries only a type value.
        Robolectric.buildService(PushMessageReceiveService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("type", "6") }))
        // Handling the push clears this install's user.
        until { app.configManager.currentUser().isEmpty() }
    }

    /** Enters [id] and [password] on the input screen, which the new install opens from the transfer screens. */
    private fun submit(id: String, password: String): TransferInputActivity {
        // The new install reaches the input screen through the preparation screens: start, skip,
        // then show input.
        val prep = Robolectric.buildActivity(TransferPrepActivity::class.java).setup().get()
        prep.findViewById<TextView>(R.id.transfer_prep_start_button).performClick()
        until { prep.findViewById<TextView>(R.id.transfer_selection_skip_button) != null }
        prep.findViewById<TextView>(R.id.transfer_selection_skip_button).performClick()
        until { prep.findViewById<TextView>(R.id.transfer_prep_input_show_input_button) != null }
        prep.findViewById<TextView>(R.id.transfer_prep_input_show_input_button).performClick()
        // The input screen is built from the intent the preparation screen started, with whatever
        // extras it carries.
        val intent = shadowOf(prep).nextStartedActivity
        val activity = Robolectric.buildActivity(TransferInputActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.transfer_input_transferid).setText(id)
        activity.findViewById<EditText>(R.id.transfer_input_transferpw).setText(password)
        activity.findViewById<TextView>(R.id.transfer_input_submit_button).performClick()
        return activity
    }

    /** The first column of [sql]'s rows; none while the app has not yet made the database and its table. */
    private fun query(database: String, sql: String): List<String> = runCatching {
        // Any failure to open or read, such as a missing file or table, gives an empty list
        // through runCatching, so callers can wait on the result.
        SQLiteDatabase.openDatabase(app.getDatabasePath(database).path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }
    }.getOrDefault(emptyList())

    companion object {
        private const val PASSWORD = "1234"
        // One server for the whole class, since every test relies on accounts the earlier ones
        // made there.
        private val server = ReplacementServer()
        // Written by test a and read by the later tests, which run in name order.
        private var number = ""
        private var callId = ""
        private var transferId = ""
        private var oldDeviceId = ""

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }
}
