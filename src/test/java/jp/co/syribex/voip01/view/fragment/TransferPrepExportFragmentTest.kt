/*
 * Walks the contacts export of the transfer preparation from start to finish. A contact is first
 * saved through the contact input screen. The transfer prep activity is then clicked from its
 * start button through selection and export, and each click waits until the next step's view
 * exists. The test ends by checking that a chooser was started and that export.zip holds the saved
 * number.
 */
package jp.co.syribex.voip01.view.fragment

import android.content.Intent
import android.view.View
import android.widget.EditText
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.view.activity.ContactInputActivity
import jp.co.syribex.voip01.view.activity.TransferPrepActivity
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The contacts export step of the transfer preparation. */
@RunWith(RobolectricTestRunner::class)
class TransferPrepExportFragmentTest {
    private val server = ReplacementServer().apply { start() }

    /** FileProvider keeps each authority's roots for the process; this test's files dir is a new one. */
    @Before
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @After
    fun stopServer() = server.stop()

    @Test
    fun theExportSharesTheContactsFileThenGoesOnToThePassword() {
        val input = Robolectric.buildActivity(ContactInputActivity::class.java, Intent()).setup().get()
        input.findViewById<EditText>(R.id.number_edit_text).setText("12345678")
        input.findViewById<EditText>(R.id.last_name_edit_text).setText("山田")
        // The done menu item saves the contact that the export must later contain.
        shadowOf(input).clickMenuItem(R.id.menu_contact_input_done)

        val activity = Robolectric.buildActivity(TransferPrepActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.transfer_prep_start_button).performClick()
        // Each step's button exists only once the previous click has shown its screen, so each
        // lookup waits first.
        until { activity.findViewById<View>(R.id.transfer_selection_export_button) != null }
        activity.findViewById<View>(R.id.transfer_selection_export_button).performClick()
        until { activity.findViewById<View>(R.id.transfer_prep_export_button) != null }
        activity.findViewById<View>(R.id.transfer_prep_export_button).performClick()

        // The password input appears only after the export step has run.
        until { activity.findViewById<View>(R.id.transfer_prep_input_transferpw) != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        // Read as text, the archive in the external files dir must include the saved number.
        assertTrue(File(activity.getExternalFilesDir(null), "export.zip").readText().contains("12345678"))
    }
}
