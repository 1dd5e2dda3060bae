/*
 * Runs as a JUnit test but asserts nothing. It prints the visible texts of StartActivity, then
 * polls for the dialog the start button leads to and prints it. It then presses OK and prints the
 * MainActivity that follows. The server runs only inside the try, so finally stops it whether the
 * run returns early, times out or throws.
 */
package jp.co.syribex.voip01

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.view.activity.MainActivity
import jp.co.syribex.voip01.view.activity.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (README): starts the replacement server, opens the app at its launcher and prints
 * what the screen shows; then presses the start button and prints the dialog that follows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartRun {

    @Test
    fun start() {
        val server = ReplacementServer()
        server.start()
        try {
            val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
            println("== ${activity.title}")
            printTexts(activity.window.decorView)

            // Grants the recording permission to the application through its shadow before the
            // start button is pressed.
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.RECORD_AUDIO)
            activity.findViewById<View>(R.id.button).performClick()
            // Up to 400 rounds of idle plus a 25 ms sleep, about 10 seconds, give background work
            // time to show the dialog. If none shows, the loop ends with no dialog output.
            repeat(400) {
                shadowOf(Looper.getMainLooper()).idle()
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                    println("== dialog")
                    printTexts(dialog.window!!.decorView)
                    // OK goes on to the main screen
                    (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
                    shadowOf(Looper.getMainLooper()).idle()
                    // return leaves start() altogether, and finally still stops the server. If OK
                    // started no activity, nothing more is printed.
                    val main = shadowOf(activity).nextStartedActivity ?: return
                    // Builds MainActivity from the intent the start screen issued, so the printout
                    // is that screen as the flow opens it.
                    val screen = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
                    println("== ${screen.supportActionBar?.title}")
                    printTexts(screen.window.decorView)
                    return
                }
                Thread.sleep(25)
            }
        } finally {
            server.stop()
        }
    }

    /**
     * Prints the non-empty text of every TextView in the visible tree, depth first in child order.
     * An invisible view hides its whole subtree, children included.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
