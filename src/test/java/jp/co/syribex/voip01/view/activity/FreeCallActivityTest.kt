/*
 * Drives the call screen, the call notification and the call service under Robolectric against a
 * ReplacementServer, with VoIPCore.FarParty playing the other side of every call. Before each test
 * the server starts, audio and Bluetooth permissions are granted and the configuration loads until
 * a current user exists, whose number becomes me. After each test every call screen is torn down
 * before the server stops. Outgoing calls go through call(), which opens the screen the app
 * started. Incoming calls go through ring(), which feeds the server's push values to VoIPCore and
 * callManager and starts FreeCallService. tap() then presses a notification action.
 */
package jp.co.syribex.voip01.view.activity

import android.Manifest
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import android.widget.ToggleButton
import ads.AdState
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import call.ContactPair
import call.PhonePair
import contact.ContactDomainService
import history.HistoryDomainService
import jp.co.syribex.callapp.infrastructure.receiver.NotificationBroadcastReceiver
import jp.co.syribex.callapp.infrastructure.service.FreeCallService
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.viewmodel.FreeCallViewModel
import jp.co.syribex.voipcall.core.CallState
import jp.co.syribex.voipcall.core.VoIPCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPowerManager
import request.ContactRequest
import request.RequestManager
import valueobject.CallIdentifier
import valueobject.ContactAddress
import valueobject.PhoneNumber
import java.time.Duration
import java.util.Date
import java.util.UUID
import jp.co.syribex.voip01.view.fragment.until

@RunWith(RobolectricTestRunner::class)
class FreeCallActivityTest {
    /**
     * A new server per test instance; register() starts it and stopServer() stops it, so accounts
     * and history do not carry between tests.
     */
    private val server = ReplacementServer()
    private val app = ApplicationProvider.getApplicationContext<VoIPApplication>()
    /**
     * Set only in register(), from the user the loaded configuration returns; call(), ring() and
     * the history checks use it as this device's own number.
     */
    private lateinit var me: String

    @Before
    fun register() {
        server.start()
        // Granted before any call starts, so the call screen and service find both permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        // The load is only subscribed, not awaited, so the next line waits for the user before its
        // number is read.
        app.configManager.loadConfig().subscribe()
        until { !app.configManager.currentUser().isEmpty() }
        me = app.configManager.currentUser().number
    }

    /** The call screens opened; destroyed after each test, so that no call timer reaches the next one. */
    private val screens = mutableListOf<ActivityController<FreeCallActivity>>()

    @After
    fun stopServer() {
        // Each controller that open() added is taken down in lifecycle order (pause, stop,
        // destroy), so its timers and wake lock do not outlive the test.
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /**
     * Reads the next activity intent that the shadow application recorded, which consumes it, so
     * it must follow the step that started the call screen; setup() runs create, start and resume.
     */
    private fun open() = Robolectric.buildActivity(FreeCallActivity::class.java, shadowOf(app).nextStartedActivity).also { screens += it }.setup().get()

    /** Calls [number] as the keypad does and opens the call screen that the call starts. */
    private fun call(number: String): FreeCallActivity {
        val own = PhonePair(PhoneNumber(me), ContactAddress.empty())
        val callee = PhonePair(PhoneNumber(number), ContactAddress.empty())
        // A random UUID keeps every request distinct; the request pairs this device's number with
        // the callee's, both with an empty address.
        app.callManager.startCall(ContactRequest(UUID.randomUUID(), ContactPair(own, callee), false, Date(), CallIdentifier("")))
        // Opened straight after startCall, because the call screen's intent is then the next
        // started activity.
        val activity = open()
        // Returns only once VoIPCore's latest call is to this number and ringing, so every
        // outgoing test starts from RINGING.
        until { VoIPCore.latest()?.peer == number && VoIPCore.latest()!!.state == CallState.RINGING }
        return activity
    }

    /** [from] calls this device: the push arrives as the push processor hands it on, the call service starts. */
    private fun ring(from: String): Notification {
        // getValue throws on a missing key, so a push map without callid, callipaddress, callport,
        // callconnectkey or myconnectid fails the test here.
        val push = server.incomingCall(from, me)
        // The far party is set ringing with the push's call id before callManager receives the
        // call.
        VoIPCore.FarParty.ring(push.getValue("callid"), from)
        // The port comes as text in the push and is parsed with toInt, which throws on a
        // non-numeric value.
        app.callManager.receiveCall(push.getValue("callipaddress"), push.getValue("callport").toInt(), push.getValue("callconnectkey"), push.getValue("myconnectid"), me)
        until { app.callManager.currentCall().value != null }
        // Builds the service from the intent that receiveCall started, then runs create and one
        // start command (flags 0, start id 1).
        Robolectric.buildService(FreeCallService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // single() throws unless exactly one notification is posted, so a leftover or missing
        // notification fails here.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
    }

    private fun tap(notification: Notification, label: Int) {
        // Picks the action whose title matches the string resource; single() throws when no action
        // or several have that title.
        val action = notification.actions.single { it.title.toString() == app.getString(label) }
        // The action's pending intent is delivered straight to a new receiver instance rather than
        // through a system broadcast.
        NotificationBroadcastReceiver().onReceive(app, shadowOf(action.actionIntent).savedIntent)
        // Runs the work the receiver posted to the main thread before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theFarPartyAnswersTheTimerRunsMuteAndSpeakerFollowHangingUpReturnsAndTheCallIsInHistory() {
        val callee = server.addAccount().number
        val activity = call(callee)

        // Robolectric leaves the window app-invisible, and a Chronometer only runs in a visible window.
        activity.window.decorView.parent.let { it.javaClass.getDeclaredMethod("dispatchAppVisibility", Boolean::class.java).invoke(it, true) }
        // The far party answers; the idle that follows lets the screen switch to the talk panel
        // and start the chronometer.
        VoIPCore.FarParty.answer()
        shadowOf(Looper.getMainLooper()).idle()
        val callTime = activity.findViewById<Chronometer>(R.id.call_time)
        assertEquals(View.VISIBLE, callTime.visibility)
        // Right after answering the chronometer shows zero time.
        assertEquals("00:00", callTime.text.toString())
        // Advancing the main looper clock by three seconds must change the shown time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNotEquals("00:00", callTime.text.toString())

        val talk = activity.findViewById<View>(R.id.talk_panel)
        // Mic is toggled before speaker; the speaker toggle completes asynchronously, hence the
        // wait on its checked state.
        activity.findViewById<View>(R.id.mic_button).performClick()
        activity.findViewById<View>(R.id.speaker_button).performClick()
        until { activity.findViewById<android.widget.ToggleButton>(R.id.speaker_button).isChecked }
        assertEquals(View.VISIBLE, talk.visibility)
        assertTrue(activity.findViewById<android.widget.ToggleButton>(R.id.mic_button).isChecked)
        // Mute and speaker are checked in VoIPCore and, for speaker, in the platform AudioManager
        // too, not only on the buttons.
        assertTrue(VoIPCore.latest()!!.micMuted)
        assertTrue(VoIPCore.latest()!!.speaker)
        assertTrue(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn)

        activity.findViewById<View>(R.id.talk_hang_up_button).performClick()
        until { activity.isFinishing }
        // Waits until the server's history row for the callee has a nonzero talkended_at; single()
        // throws if the callee has no row or several.
        until { server.account(me)!!.history.single { it["number"] == callee }["talkended_at"] != 0L }
        // A fresh HistoryDomainService with its contact service set reads history back from the
        // server rather than from the screen.
        val history = HistoryDomainService(app, RequestManager(app)).apply { contactDomainService = ContactDomainService(app, RequestManager(app)) }
        history.syncHistory().blockingAwait()
        assertEquals(PhoneNumber(callee), history.latest()!!.number())
    }

    @Test
    fun aCallGivenUpWhileRingingIsPlacedForTheCallerAndNotAnsweredForTheCallee() {
        val callee = server.addAccount().number
        // Hangs up on the outgoing screen while the call is still ringing.
        call(callee).findViewById<View>(R.id.outgoing_hang_up_button).performClick()

        // The server's talkend request marks when both history rows are written.
        until { server.requests.contains("GET /call/talkend") }
        // Each side has exactly one row: outgoing for this device, missed for the callee.
        assertEquals(ReplacementServer.STATE_OUTGOING, server.account(me)!!.history.single()["state"])
        assertEquals(ReplacementServer.STATE_MISSED, server.account(callee)!!.history.single()["state"])
        val history = HistoryDomainService(app, RequestManager(app))
        history.syncHistory().blockingAwait()
        // This device placed the call, so its own missed count stays zero after syncing.
        assertEquals(0, history.missedCount(0))
    }

    @Test
    fun pluggingAWiredHeadsetInDuringACallTurnsTheSpeakerOff() {
        val speaker = call(server.addAccount().number).findViewById<ToggleButton>(R.id.speaker_button)
        VoIPCore.FarParty.answer()
        shadowOf(Looper.getMainLooper()).idle()
        // The speaker is switched on only after the call is connected, then confirmed checked
        // before the headset arrives.
        speaker.performClick()
        until { speaker.isChecked }

        // A headset-plug broadcast with state 1 reports a headset plugged in.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        // The button, VoIPCore's speaker flag and the AudioManager speakerphone must all turn off.
        until { !speaker.isChecked }
        assertFalse(VoIPCore.latest()!!.speaker)
        assertFalse(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn)
    }

    @Test
    fun aRefusedCallShowsTheRefusedAlert() {
        call(server.addAccount().number)

        // The far party refuses while the call is ringing.
        VoIPCore.FarParty.refuse()
        // Waits for an AlertDialog to be the latest dialog and showing, then reads its message.
        until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(app.getString(R.string.VoiceRefuse), message.text.toString())
    }

    @Test
    fun anIncomingCallRingsAndShowsTheIncomingNotification() {
        val notification = ring(server.addAccount().number)

        // Decline comes before answer, in that order.
        assertEquals(listOf(app.getString(R.string.free_call_receive_decline_button), app.getString(R.string.free_call_receive_answer_button)), notification.actions.map { it.title.toString() })
        // The last audio focus request must be for ringtone usage, showing the incoming call
        // rings.
        val ringing = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.audioFocusRequest
        assertEquals(AudioAttributes.USAGE_NOTIFICATION_RINGTONE, ringing.audioAttributes.usage)
    }

    @Test
    fun answeringFromTheNotificationOpensTheCallScreenConnected() {
        // Tapping answer makes the receiver start the call screen, whose intent open() reads next.
        tap(ring(server.addAccount().number), R.string.free_call_receive_answer_button)

        val activity = open()
        shadowOf(Looper.getMainLooper()).idle()
        // The screen opens straight into the talk panel with the timer shown, not the ringing
        // view.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.talk_panel).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.call_time).visibility)
        assertEquals(CallState.CONNECTED, VoIPCore.latest()!!.state)
    }

    @Test
    fun decliningFromTheNotificationEndsTheCall() {
        val caller = server.addAccount().number
        tap(ring(caller), R.string.free_call_receive_decline_button)

        // Right after the decline tap, with the main looper idled, callManager holds no call and
        // the core call is disconnected.
        assertNull(app.callManager.currentCall().value)
        assertEquals(CallState.DISCONNECTED, VoIPCore.latest()!!.state)
        until { server.requests.contains("GET /call/talkend") }
        // This device's history row for the caller is marked refused.
        assertEquals(ReplacementServer.STATE_REFUSED, server.account(me)!!.history.single { it["number"] == caller }["state"])
    }

    @Test
    fun aCallGivenUpWhileRingingLeavesNoNotificationAndIsNotAnswered() {
        val caller = server.addAccount().number
        ring(caller)

        // The caller gives up while this device is still ringing.
        VoIPCore.FarParty.hangUp()
        shadowOf(Looper.getMainLooper()).idle()
        // The incoming-call notification must be removed.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        until { server.requests.contains("GET /call/talkend") }
        // The unanswered call is stored as missed for this device.
        assertEquals(ReplacementServer.STATE_MISSED, server.account(me)!!.history.single { it["number"] == caller }["state"])
    }

    @Test
    fun anOutgoingCallRunsTheCallServiceInTheForeground() {
        call(server.addAccount().number)
        // The outgoing call started FreeCallService; building it from that intent and starting it
        // must put it in the foreground.
        val service = Robolectric.buildService(FreeCallService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        // A recorded foreground notification shows startForeground was called.
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun theCallScreenInFrontHoldsTheProximityWakeLock() {
        call(server.addAccount().number)
        // The latest wake lock created must be held while the call screen is in front.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun aCallThatEndsWhileTheScreenIsLockedLoadsTheAdOnceTheScreenIsUnlocked() {
        val keyguard = shadowOf(app.getSystemService(KeyguardManager::class.java))
        // The keyguard is locked before the call, so the call ends with the screen locked.
        keyguard.setKeyguardLocked(true)
        val activity = call(server.addAccount().number)
        // observeForever keeps the LiveData active, so its value updates while the test reads it.
        val ad = ViewModelProvider(activity)[FreeCallViewModel::class.java].adStateLiveData.also { it.observeForever {} }

        VoIPCore.FarParty.hangUp()
        shadowOf(Looper.getMainLooper()).idle()
        // While the screen stays locked no ad load has started.
        assertEquals(AdState.Idle, ad.value)
        keyguard.setKeyguardLocked(false)
        // Unlocking is reported by the user-present broadcast after the keyguard is cleared.
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        shadowOf(Looper.getMainLooper()).idle()
        // The ad load ran once the screen was unlocked and ended in Failed.
        assertTrue(ad.value is AdState.Failed)
    }
}
