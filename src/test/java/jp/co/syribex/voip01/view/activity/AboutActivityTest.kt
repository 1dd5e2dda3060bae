/*
 * Checks the About screen's two links. The terms entry starts an activity whose data is the terms
 * URL string resource. The licences entry starts LicenseActivity, whose WebView loads the bundled
 * licenses.html asset. The last assertion reads that asset directly to check it contains Apache
 * License text.
 */
package jp.co.syribex.voip01.view.activity

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.presentation.activity.LicenseActivity
import jp.co.syribex.voip01.view.fragment.idle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun aPageOpensItsUrlAndTheLicencesTheirScreenWithTheBundledText() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.about_terms).performClick()
        // idle runs the click's posted work before the started intent is read.
        idle()
        assertEquals(activity.getString(R.string.web_terms_url), shadowOf(activity).nextStartedActivity.dataString)

        activity.findViewById<TextView>(R.id.about_licenses).performClick()
        idle()
        val started: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(LicenseActivity::class.java.name, started.component!!.className)
        val licence = Robolectric.buildActivity(LicenseActivity::class.java, started).setup().get()
        assertEquals("file:///android_asset/licenses.html", shadowOf(licence.findViewById<WebView>(R.id.license_view)).lastLoadedUrl)
        assertEquals(true, licence.assets.open("licenses.html").reader().readText().contains("Apache License"))
    }
}
