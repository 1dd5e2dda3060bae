/*
 * Presses the start button on StartActivity and checks both outcomes. With the server running, a
 * dialog shows the one number the server issued, the progress view is gone and confirming starts
 * MainActivity. With the server never started, a network error dialog shows and no activity
 * starts. pressStart() grants audio recording and builds the screen each time.
 */
package jp.co.syribex.voip01.view.activity

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import jp.co.syribex.voip01.view.fragment.awaitDialog

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    private val server = ReplacementServer()

    @After
    fun stopServer() = server.stop()

    private fun pressStart(): StartActivity {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.button).performClick()
        return activity
    }

    @Test
    fun newUserGetsTheServersNumberThenMain() {
        server.start()
        val activity = pressStart()
        val dialog = awaitDialog()
        // single() throws unless the server issued exactly one number, and the dialog must show
        // that number.
        assertEquals(server.numbers.single(), dialog.findViewById<TextView>(R.id.number_dialog_number)!!.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)

        // The positive button confirms the number; idling lets the screen start MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivityName, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun withTheServerDownTheErrorDialogShows() {
        // The server is not started here, so the request cannot reach it.
        val activity = pressStart()
        val dialog = awaitDialog()
        assertEquals(activity.getString(R.string.network_error), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // No activity was started after the error.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    private companion object {
        /**
         * Compared with the started intent's class name as plain text.
         */
        const val MainActivityName = "jp.co.syribex.voip01.view.activity.MainActivity"
    }
}
