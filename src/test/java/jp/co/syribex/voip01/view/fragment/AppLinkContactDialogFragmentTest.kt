/*
 * Feeds a ShowAddContact navigation event to StartActivity's handler, finds the
 * AppLinkContactDialogFragment by its TAG and checks the name, number and label it shows. Pressing
 * edit must start ContactInputActivity with that number and a contact id of -1, and must run the
 * event's callback.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.activity.StartActivity
import navigation.NavigationEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import valueobject.ContactAddress
import valueobject.PhoneNumber

@RunWith(RobolectricTestRunner::class)
class AppLinkContactDialogFragmentTest {
    @Test
    fun showsTheLinkedContactAndItsEditButtonOpensTheContactInput() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        var dismissed = false
        activity.navigationEventHandler.handle(
            NavigationEvent.ShowAddContact(null, PhoneNumber("12345678"), ContactAddress("山田", "太郎", "", "")) { dismissed = true }
        )
        // The dialog fragment is added by a posted transaction, so it exists only after the main
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle()
        // The name is shown as last name, a space, then first name: 山田 太郎.
        val dialog = (activity.supportFragmentManager.findFragmentByTag(AppLinkContactDialogFragment.TAG) as AppLinkContactDialogFragment).dialog!!
        assertEquals("山田 太郎", dialog.findViewById<TextView>(R.id.contact_url_scheme_dialog_name).text.toString())
        assertEquals("12345678", dialog.findViewById<TextView>(R.id.contact_url_scheme_dialog_number).text.toString())
        assertEquals(activity.getString(R.string.app_link_contact_add), dialog.findViewById<TextView>(R.id.textView2).text.toString())

        dialog.findViewById<View>(R.id.contact_url_scheme_dialog_edit_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val input = shadowOf(activity).nextStartedActivity
        assertEquals("jp.co.syribex.voip01.view.activity.ContactInputActivity", input.component!!.className)
        assertEquals("12345678", input.getStringExtra("extraKeyNumber"))
        // The default of 0 makes a missing extra fail the -1 check instead of passing it.
        assertEquals(-1L, input.getLongExtra("extraKeyContactId", 0))
        // Set only by the callback passed in the event, so this shows that the edit button closes
        // the dialog.
        assertEquals(true, dismissed)
    }
}
