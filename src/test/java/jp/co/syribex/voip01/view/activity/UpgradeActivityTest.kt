/*
 * Robolectric tests of the upgrade screens against a stubbed BillingClient, whose product list and
 * purchases the tests set directly, and a ReplacementServer shared by the whole class. Each test
 * adds a product to BillingClient.products before building an activity. It then calls
 * BillingClient.purchase to report a completed buy and idles the main looper so the screen's
 * listeners run before the views are checked. The store is cleared after every test, but the
 * server runs until the class ends.
 */
package jp.co.syribex.voip01.view.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.fragment.idle
import jp.co.syribex.voip01.view.fragment.until
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import screen.Screen

@RunWith(RobolectricTestRunner::class)
class UpgradeActivityTest {
    /**
     * Without this, a product or purchase from one test would still be in the store for the next.
     */
    @After
    fun forgetTheStore() = BillingClient.clear()

    @Test
    fun theProductShowsUnpaidUntilATestBuysIt() {
        BillingClient.products += ProductDetails("adhide", "広告非表示", "広告を表示しません", "¥360")
        val activity = Robolectric.buildActivity(UpgradeActivity::class.java).setup().get()
        // The product name and price are only bound after the main looper idles.
        idle()
        assertEquals("広告非表示", activity.findViewById<TextView>(R.id.upgrade_product_name).text.toString())
        assertEquals("¥360", activity.findViewById<TextView>(R.id.upgrade_product_price).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.upgrade_free).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.upgrade_premium).visibility)

        // The store's sheet is cancelled: still unpaid.
        activity.findViewById<View>(R.id.upgrade_button).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.upgrade_free).visibility)

        // Reports a completed purchase of the "adhide" product id; the free and premium views swap
        // only after the next idle.
        BillingClient.purchase("adhide")
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.upgrade_premium).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.upgrade_free).visibility)
    }

    @Test
    fun aPurchaseReachesTheServerAndThePlansShowItBought() {
        BillingClient.products += ProductDetails("adhide", "広告非表示", "広告を表示しません", "¥360")
        val app = ApplicationProvider.getApplicationContext<VoIPApplication>()
        // loadConfig registers the user on the server off the main thread, so until polls until
        // currentUser is filled; its number later finds the server account.
        app.configManager.loadConfig().subscribe()
        until { !app.configManager.currentUser().isEmpty() }
        // The Screen enum's name in the "screen" extra picks the plans screen inside
        // ComposeRootActivity.
        val intent = Intent(app, ComposeRootActivity::class.java).putExtra("screen", Screen.Upgrade.name)
        val plans = Robolectric.buildActivity(ComposeRootActivity::class.java, intent).setup().get()

        BillingClient.purchase("adhide")
        // Polls the Compose semantics nodes until one node's text contains the purchased label.
        until { composeNodes(plans.window.decorView).any { app.getString(R.string.upgrade_purchased) in it.text() } }
        // settings holds untyped values; "upgrade" is read as one map per bought product, and its
        // identifiers must be exactly ["adhide"].
        @Suppress("UNCHECKED_CAST")
        val upgrades = server.account(app.configManager.currentUser().number)!!.settings["upgrade"] as List<Map<String, Any?>>
        assertEquals(listOf("adhide"), upgrades.map { it["identifier"] })
    }

    @Test
    fun theHelpItemOpensTheHelpPage() {
        val activity = Robolectric.buildActivity(UpgradeActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.menu_upgrade_help)
        idle()
        assertEquals(activity.getString(R.string.web_help_url), shadowOf(activity).nextStartedActivity.dataString)
    }

    companion object {
        private val server = ReplacementServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }
}
