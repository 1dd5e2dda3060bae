/*
 * Walks ParentalControlConfigActivity through turning parental control on. Mismatched passwords
 * bring the validation dialog and leave the server's state at 0. Matching ones store the password,
 * and two restrictions switched on then reach both the server and ParentalControlConfigManager.
 * The switch() helper finds a settings row by its title, measuring and laying out the list itself
 * each round. The server starts inside the test.
 */
package jp.co.syribex.voip01.view.activity

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import config.ConfigManager
import config.ParentalControlConfigManager
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.view.fragment.await
import jp.co.syribex.voip01.view.fragment.awaitDialog
import jp.co.syribex.voip01.view.fragment.idle
import jp.co.syribex.voip01.view.fragment.rx3
import jp.co.syribex.voip01.view.fragment.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.RequestManager

@RunWith(RobolectricTestRunner::class)
class ParentalControlConfigActivityTest {
    private val server = ReplacementServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stopServer() = server.stop()

    /** The menu's switch titled [title] once the list shows it. */
    private fun ParentalControlConfigActivity.switch(title: Int): SwitchCompat {
        var found: SwitchCompat? = null
        // Measures and lays out the list at a fixed 1080 by 1920 each round, so the list creates
        // its row views and the row can be found by its text.
        until {
            val list = findViewById<ViewGroup>(R.id.recycler_view)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            found = (0 until list.childCount).map { list.getChildAt(it) }
                .filterIsInstance<SwitchCompat>().find { it.text == getString(title) }
            found != null
        }
        // The wait returns only after a switch with that title was found, so found is set here.
        return found!!
    }

    @Test
    fun cutOffAsksForAMatchingPasswordThenTheLocksApply() {
        server.start()
        // The configuration is loaded through a new ConfigManager and awaited, giving this
        // account's number for the server lookups.
        val number = await(rx3(ConfigManager(app, RequestManager(app)).loadConfig())).number
        val activity = Robolectric.buildActivity(ParentalControlConfigActivity::class.java).setup().get()

        activity.switch(R.string.parental_control_config_enabled_label).performClick()
        until { activity.findViewById<TextView>(R.id.password) != null }
        // The two entries differ only in their last digit, so the check must reject them.
        activity.findViewById<TextView>(R.id.password).text = "2468"
        activity.findViewById<TextView>(R.id.confirm_password).text = "2469"
        shadowOf(activity).clickMenuItem(R.id.menu_parental_control_config_password_done)
        val dialog = awaitDialog()
        assertEquals(activity.getString(R.string.parental_control_config_password_validation_error),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()
        idle()
        // After the error the server's parental control state is still 0.
        assertEquals(0, (server.account(number)!!.settings["parentalcontrol"] as Map<*, *>)["state"])

        // Correcting the confirmation to match makes the done action go through.
        activity.findViewById<TextView>(R.id.confirm_password).text = "2468"
        shadowOf(activity).clickMenuItem(R.id.menu_parental_control_config_password_done)
        // The password field leaves the screen once the password is accepted.
        until { activity.findViewById<View>(R.id.password) == null }
        assertEquals("2468", server.account(number)!!.parentalPassword)

        activity.switch(R.string.parental_control_config_restricted_keypad_label).performClick()
        activity.switch(R.string.parental_control_config_restricted_contacts_label).performClick()
        // The whole lockinfo map must match, so keypad and contacts are 1 and the two point
        // entries stay 0.
        until { (server.account(number)!!.settings["parentalcontrol"] as Map<*, *>)["lockinfo"] == mapOf("keypad" to 1, "contacts" to 1, "pointuser" to 0, "pointmaster" to 0) }
        // The answer of the last change is stored after the server has it
        until { ParentalControlConfigManager(app, ConfigManager(app, RequestManager(app)), RequestManager(app)).currentConfig().let { it.isLocked() && it.isRestricted() } }
    }
}
