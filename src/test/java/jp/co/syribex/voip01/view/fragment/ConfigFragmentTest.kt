/*
 * Tests of the settings tab, its password-locked variant and the rows that open other screens.
 * Each test runs against a ReplacementServer and first registers a user, so settings are stored
 * under that user's number. The file also defines the top-level helpers that the other view tests
 * in this package share. idle drains the main looper, and until repeats idle with short sleeps so
 * io threads can finish. await gives an RxJava 3 Single's value or rethrows its error, rx3 turns
 * an RxJava 2 Single into an RxJava 3 one, and awaitDialog waits for a showing AlertDialog.
 */
package jp.co.syribex.voip01.view.fragment

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import config.ConfigManager
import config.ParentalControlConfigManager
import io.reactivex.rxjava3.core.Single
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import androidx.compose.ui.semantics.SemanticsActions
import jp.co.syribex.voip01.presentation.activity.ContactsIxportActivity
import jp.co.syribex.voip01.view.activity.AdvancedConfigActivity
import jp.co.syribex.voip01.view.activity.ComposeRootActivity
import jp.co.syribex.voip01.view.activity.MainActivity
import jp.co.syribex.voip01.view.activity.ParentalControlConfigActivity
import jp.co.syribex.voip01.view.activity.PrivacyActivity
import jp.co.syribex.voip01.view.activity.ResetActivity
import jp.co.syribex.voip01.view.activity.TransferPrepActivity
import jp.co.syribex.voip01.view.activity.composeNodes
import jp.co.syribex.voip01.view.activity.text
import jp.co.syribex.voip01.viewmodel.ConfigLockedViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import parentalcontrol.ConfigState
import request.RequestManager

@RunWith(RobolectricTestRunner::class)
class ConfigFragmentTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, started in
     * register and stopped in stopServer.
     */
    private val server = ReplacementServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var number: String

    @Before
    fun register() {
        server.start()
        // loadConfig returns an RxJava 2 Single, so rx3 adapts it for await; the registered number
        // locates this user's account on the server.
        number = await(rx3(ConfigManager(app, RequestManager(app)).loadConfig())).number
    }

    @After
    fun stopServer() = server.stop()

    /** Shows [fragment] as the tab would; any Hilt activity can host it. */
    private fun <F : Fragment> show(fragment: F): F {
        val activity = Robolectric.buildActivity(ParentalControlConfigActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so requireView works on the returned
        // fragment at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun aSwitchIsStoredByTheServerAndReadsBackAfterRestart() {
        val vibrate = show(ConfigFragment()).requireView().findViewById<SwitchCompat>(R.id.config_vibrate_switch)
        assertFalse(vibrate.isChecked)
        vibrate.performClick()
        // The server stores the switch as the integer 1; the upload happens off the main thread,
        // so until polls for it.
        until { server.account(number)!!.settings["vibrate"] == 1 }

        // A new install state: the local copy is gone; the start loads the settings from the server.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("vibrate").commit()
        // With the local key removed, only the server's copy can make the new fragment's switch
        // read as checked.
        await(rx3(ConfigManager(app, RequestManager(app)).loadConfig()))
        assertTrue(show(ConfigFragment()).requireView().findViewById<SwitchCompat>(R.id.config_vibrate_switch).isChecked)
    }

    @Test
    fun theLockedTabOpensAfterTheRightPasswordOnly() {
        // The password 2468 is set before the locked tab exists, so the state starts as Set(false)
        // and becomes Set(true) only after the right password.
        await(ParentalControlConfigManager(app, ConfigManager(app, RequestManager(app)), RequestManager(app)).updatePassword("2468"))
        val fragment = show(ConfigLockedFragment())
        val manager = ViewModelProvider(fragment)[ConfigLockedViewModel::class.java].let {
            // The view model keeps its manager in a private field, so reflection reads it by name;
            // renaming that field breaks this test only at run time.
            it.javaClass.getDeclaredField("parentalControlConfigManager").apply { isAccessible = true }.get(it) as ParentalControlConfigManager
        }
        assertEquals(ConfigState.Set(false), manager.configState())

        val password = fragment.requireView().findViewById<TextView>(R.id.config_locked_password)
        password.text = "1357"
        fragment.requireView().findViewById<TextView>(R.id.config_locked_unlock_button).performClick()
        // The wrong password 1357 brings up an alert, which is dismissed before checking that the
        // state stayed Set(false).
        awaitDialog().dismiss()
        idle()
        assertEquals(ConfigState.Set(false), manager.configState())

        password.text = "2468"
        fragment.requireView().findViewById<TextView>(R.id.config_locked_unlock_button).performClick()
        idle()
        assertEquals(ConfigState.Set(true), manager.configState())
    }

    @Test
    fun theLockedTabOpensAgainOnTheNextVisit() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity.parentalControlConfigManager.updatePassword("2468"))
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Two rounds: the config tab must show the locked fragment again on the second visit, even
        // though the first visit unlocked it.
        repeat(2) {
            // Setting selectedItemId acts as a tap on that tab; primaryNavigationFragment is then
            // the fragment the tab shows.
            tabs.selectedItemId = R.id.navigation_config
            idle()
            val locked = activity.supportFragmentManager.primaryNavigationFragment as ConfigLockedFragment
            locked.requireView().findViewById<TextView>(R.id.config_locked_password).text = "2468"
            locked.requireView().findViewById<TextView>(R.id.config_locked_unlock_button).performClick()
            idle()
            assertTrue(activity.supportFragmentManager.primaryNavigationFragment is ConfigFragment)
            tabs.selectedItemId = R.id.navigation_keypad
            idle()
        }
    }

    @Test
    fun theDeviceAccountAndPrivacyRowsOpenTheirScreens() {
        val device = show(ConfigFragment())
        device.requireView().findViewById<TextView>(R.id.config_device).performClick()
        idle()
        // The device row must start AdvancedConfigActivity.
        assertEquals(AdvancedConfigActivity::class.java.name, shadowOf(device.requireActivity()).nextStartedActivity.component!!.className)

        val config = show(ConfigFragment())
        config.requireView().findViewById<TextView>(R.id.config_account).performClick()
        idle()
        // The intent started by the account row is used to build that Compose screen, so its rows
        // can be clicked in turn.
        val account = Robolectric.buildActivity(ComposeRootActivity::class.java, shadowOf(config.requireActivity()).nextStartedActivity).setup().get()
        val labels = listOf(R.string.account_settings_transfer, R.string.account_settings_contacts_ixport, R.string.account_settings_reset, R.string.upgrade_plans_title)
        // Once the first label shows, the mapping below looks up each label's node, runs its
        // OnClick action and reads the activity it started right away.
        until { composeNodes(account.window.decorView).any { it.text() == app.getString(labels[0]) } }
        // Each result is taken right after its own click, so the list pairs each label with its
        // target class in order.
        val opened = labels.map { label ->
            composeNodes(account.window.decorView).first { it.text() == app.getString(label) }.config[SemanticsActions.OnClick].action!!()
            shadowOf(account).nextStartedActivity.component!!.className
        }
        // The plans row opens another ComposeRootActivity rather than a class of its own.
        assertEquals(listOf(TransferPrepActivity::class, ContactsIxportActivity::class, ResetActivity::class, ComposeRootActivity::class).map { it.java.name }, opened)

        val privacy = show(ConfigFragment())
        val row = privacy.requireView().findViewById<TextView>(R.id.config_privacy)
        // The privacy row must be visible before it is clicked.
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        idle()
        assertEquals(PrivacyActivity::class.java.name, shadowOf(privacy.requireActivity()).nextStartedActivity.component!!.className)
    }
}

/**
 * Runs the tasks posted to the main looper so UI work finishes before an assertion.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper while the io threads work until [done]. */
fun until(done: () -> Boolean) {
    // At most 400 rounds of idle plus a 25 ms sleep, about 10 seconds, before failing with "timed
    // out"; a condition already true returns after the first idle.
    repeat(400) {
        idle()
        if (done()) return
        Thread.sleep(25)
    }
    fail("timed out")
}

fun <T : Any> await(single: Single<T>): T {
    // The subscriber's callbacks may fire on another thread, so their outcome is kept in locals
    // that until polls.
    var result: T? = null
    var error: Throwable? = null
    single.subscribe({ result = it }, { error = it })
    // T is non-null, so a non-null result can only come from success.
    until { result != null || error != null }
    // The Single's own exception is rethrown, so the test fails with the real cause.
    error?.let { throw it }
    return result!!
}

/**
 * Success and error of the RxJava 2 Single go on to the RxJava 3 emitter; the source is subscribed
 * only when the returned Single is.
 */
fun <T : Any> rx3(single: io.reactivex.Single<T>): Single<T> = Single.create { emitter -> single.subscribe(emitter::onSuccess, emitter::onError) }

fun awaitDialog(): AlertDialog {
    var dialog: AlertDialog? = null
    // Only the latest dialog counts, and only while it is a showing AlertDialog; a dialog still
    // open from an earlier action would be returned as well.
    until { dialog = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }; dialog != null }
    return dialog!!
}
