/*
 * Drives the keypad fragment under Robolectric against a local ReplacementServer. Setup registers
 * a user through the start screen, turns key tones on at the server and in the config preferences,
 * then adds a new KeypadFragment to that activity. The tests act through press, which clicks views
 * by id and idles the main looper, and read the number field through typed.
 */
package jp.co.syribex.voip01.view.fragment

import android.Manifest
import android.media.ToneGenerator
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import history.HistoryDomainService
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.activity.FreeCallActivity
import jp.co.syribex.voip01.view.activity.StartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToneGenerator
import request.RequestManager

@RunWith(RobolectricTestRunner::class)
class KeypadFragmentTest {
    private val server = ReplacementServer()
    private val app = ApplicationProvider.getApplicationContext<VoIPApplication>()
    private lateinit var keypad: KeypadFragment

    /** A registered user with key tones on, on the keypad (the start screen hosts it; any Hilt activity can). */
    @Before
    fun openKeypad() {
        server.start()
        // Granted before any screen is built, so permission checks made from the first screen
        // onward see them granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        app.configManager.loadConfig().subscribe()
        // Key tones on at the server too, so that a settings answer still on its way keeps them on
        until { !app.configManager.currentUser().isEmpty() && app.getSharedPreferences("config", 0).contains("keytouchtone") }
        server.account(app.configManager.currentUser().number)!!.settings["keytouchtone"] = 1
        // commit writes synchronously, so the value is stored before the fragment below is
        // created.
        app.getSharedPreferences("config", 0).edit().putLong("keytouchtone", 1).commit()
        keypad = KeypadFragment()
        // commitNow attaches the fragment before returning, so requireView in press and typed
        // works at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, keypad).commitNow()
    }

    @After
    fun stopServer() = server.stop()

    private fun press(vararg keys: Int) {
        keys.forEach { keypad.requireView().findViewById<TextView>(it).performClick() }
        // One idle after all the clicks runs whatever they posted to the main thread before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun typed() = keypad.requireView().findViewById<TextView>(R.id.number_text).text.toString()

    @Test
    fun dialingANumberWithTonesOpensTheCallScreen() {
        val callee = server.addAccount().number
        // Each digit indexes KEYS by its value: '7' - '0' is 7, which gives R.id.key_7.
        press(*callee.map { KEYS[it - '0'] }.toIntArray())
        assertEquals(callee, typed())
        // The DTMF tone constants run in digit order, so a last digit of 3 expects TONE_DTMF_0 +
        // 3; only the last played tone is checked.
        assertEquals(ToneGenerator.TONE_DTMF_0 + (callee.last() - '0'), ShadowToneGenerator.getPlayedTones().last().type())

        press(R.id.call_button)
        assertEquals(FreeCallActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(callee, app.callManager.currentCall().value!!.contact().number().value())
    }

    @Test
    fun anEmptyCallDialsNothingAndFillsInTheLastCallsNumber() {
        // Pressed with nothing typed and no synced history yet.
        press(R.id.call_button)
        assertEquals("", typed())
        assertNull(shadowOf(app).nextStartedActivity)

        val me = app.configManager.currentUser().number
        server.addHistory(me, "12345678", 1_700_000_000, 0, 0, ReplacementServer.STATE_MISSED, 0)
        // blockingAwait returns only after the sync completes, so the next press sees the new row.
        HistoryDomainService(app, RequestManager(app)).syncHistory().blockingAwait()
        press(R.id.call_button)
        assertEquals("12345678", typed())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private companion object {
        /**
         * Indexed by digit value, so the order must stay 0 to 9.
         */
        val KEYS = intArrayOf(R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9)
    }
}
