/*
 * Tests of the Compose-based conversation tab against a FennelServer that holds members, their
 * registrations, stored messages, an allow flag and an auto-removal period. Each test sets up
 * members on the server, stores ME as the local number, attaches a ConversationFragment to
 * HostActivity, then drives the Compose semantics tree. nodes walks the view hierarchy and gathers
 * semantics nodes, texts reads their text and click runs OnClick on the node with the given text.
 * The local until also flushes snapshot changes and moves the main looper clock forward, so
 * coroutine delays and NextFrame frames progress. App singletons are read out of the Hilt
 * component by reflection to watch unread counts, deliver server events and check the current
 * call.
 */
package jp.co.syribex.voip01.view.fragment

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import call.CallManager
import config.ConfigManager
import conversation.ConversationService
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import fennel.FennelModuleManager
import java.time.Duration
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.FennelServer
import jp.co.syribex.voip01.view.activity.FreeCallActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

@RunWith(RobolectricTestRunner::class)
class ConversationFragmentTest {
    /** A plain host (MainActivity is not built yet) that gives its fragments the app's Hilt activity component. */
    class HostActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
        /**
         * Hilt finds the activity component through GeneratedComponentManager; the manager is
         * built lazily on first request, once the activity exists.
         */
        private val components by lazy { ActivityComponentManager(this) }
        override fun generatedComponent(): Any = components.generatedComponent()
    }

    private val server = FennelServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Coroutine scope on the main thread for flows the tests collect; it is cancelled after each
     * test so no collector outlives it.
     */
    private val scope = MainScope()

    /** A frame every 16 ms of the main looper's clock. */
    private object NextFrame : MonotonicFrameClock {
        // The 16 ms delay runs on the main dispatcher, so a frame only comes when until moves the
        // looper clock; uptime in ms times 1_000_000 gives the nanoseconds Compose expects.
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
            delay(16)
            return onFrame(SystemClock.uptimeMillis() * 1_000_000)
        }
    }

    @Before
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    fun signIn() {
        // Compose's own frame source outlives the test that first used it; each window gets one of its own
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(Dispatchers.Main + NextFrame) }
        server.start()
        // Writing the number into the "config" preferences makes the app act as ME.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("number", ME).commit()
    }

    @After
    @OptIn(InternalComposeUiApi::class)
    fun stopServer() {
        // Puts back the default recomposer factory so the next test class gets Compose's usual
        // frame source.
        WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)
        scope.cancel()
        server.stop()
    }

    @Test
    fun theTabListsTheRegisteredMembersOnceConsented() {
        server.member(OTHER)
        // ME's registrations include OTHER, which the tab must list once consent is given.
        server.member(ME).registrations += OTHER
        val tab = openTab()
        // The consent prompt comes before the list, and its agree button must be clicked first.
        until("consent asked") { app.getString(R.string.conversation_consent_agree) in texts(tab) }
        click(tab, app.getString(R.string.conversation_consent_agree))
        until("the registered member listed") { OTHER in texts(tab) }
    }

    @Test
    fun aMessageToARegisteredMemberIsStoredAndShows() {
        server.member(OTHER)
        server.member(ME).registrations += OTHER
        val conversation = openConversation(openTab())
        until("the conversation shown") { app.getString(R.string.conversation_send) in texts(conversation) }
        // The first node with a SetText action is the message field; its text is set through that
        // action rather than by typing.
        nodes(conversation).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("こんにちは"))
        click(conversation, app.getString(R.string.conversation_send))
        // The message must reach the server, stored on OTHER's side under ME.
        until("stored for the other number") { server.member(OTHER).conversations[ME]?.messages?.map { it.text } == listOf("こんにちは") }
        until("shown") { "こんにちは" in texts(conversation) }
    }

    @Test
    fun aMessageFromTheOtherNumberShowsAndIsUnreadUntilRead() {
        server.member(ME)
        var unread = -1
        // The unread count is collected from the start; -1 means no value has come yet.
        singleton<ConversationService>().unreadCount().onEach { unread = it }.launchIn(scope)
        val tab = openTab()
        // The other number writes; its server-event push reaches the module.
        singleton<FennelModuleManager>().handleServerEvent(server.send(OTHER, ME, "やあ"))
        until("counted as unread") { unread == 1 }
        val conversation = openConversation(tab)
        until("shown") { "やあ" in texts(conversation) }
        // Opening the conversation must bring the count to 0 and mark the server's single message
        // read.
        until("read") { unread == 0 }
        assertTrue(server.member(ME).conversations.getValue(OTHER).messages.single().isRead)
    }

    @Test
    fun theAllowSwitchAndTheRemovalPeriodAreKeptByTheServerAndAct() {
        server.member(ME)
        // The message is two days old, so a one-day removal period must delete it.
        server.send(OTHER, ME, "古い", System.currentTimeMillis() - 2 * DAY)
        val tab = openTab()
        until("consent asked") { app.getString(R.string.conversation_consent_agree) in texts(tab) }
        click(tab, app.getString(R.string.conversation_consent_agree))
        until("listed") { "古い" in texts(tab) }

        click(tab, app.getString(R.string.conversation_auto_removal_day))
        // The server keeps the period in seconds: DAY is 86_400_000 ms, so 86_400.
        until("period kept") { server.member(ME).autoRemovalPeriod == DAY / 1000 }
        until("the old message removed") { "古い" !in texts(tab) }
        // Choosing a period must leave the config enabled.
        assertTrue(singleton<ConfigManager>().getConfig().isEnabled)

        click(tab, app.getString(R.string.conversation_allow_label))
        until("refusal kept") { !server.member(ME).isAllowed }
        // After the refusal the server must reject a new message to ME with Refused.
        assertThrows(FennelServer.Refused::class.java) { server.send(OTHER, ME, "もう一度") }
    }

    @Test
    fun deletingAConversationEmptiesIt() {
        server.member(ME)
        server.send(OTHER, ME, "消すもの")
        val activity = openTab()
        val conversation = openConversation(activity)
        until("shown") { "消すもの" in texts(conversation) }
        shadowOf(activity).clickMenuItem(R.id.menu_conversation_delete)
        // Both must hold: the server's conversation with OTHER is empty and the message is gone
        // from the screen.
        until("emptied") { server.member(ME).conversations.getValue(OTHER).messages.isEmpty() && "消すもの" !in texts(conversation) }
    }

    @Test
    fun theListHasNoConversationMenuAndAnOpenConversationHasIt() {
        server.member(ME)
        server.send(OTHER, ME, "やあ")
        val activity = openTab()
        // The menu is rebuilt for each check, so the call item must be missing on the list and
        // present once a conversation opens.
        assertNull(menu(activity).findItem(R.id.menu_call))
        openConversation(activity)
        assertNotNull(menu(activity).findItem(R.id.menu_call))
    }

    @Test
    fun callInAConversationCallsItsNumberOnTheCallScreen() {
        server.member(ME)
        server.send(OTHER, ME, "やあ")
        // Record-audio and Bluetooth-connect permissions are granted before the call item is
        // pressed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        val activity = openTab()
        val conversation = openConversation(activity)
        until("shown") { "やあ" in texts(conversation) }
        shadowOf(activity).clickMenuItem(R.id.menu_call)
        // peekNextStartedActivity leaves the intent queued, so polling does not use it up.
        until("the call screen opened") { shadowOf(app).peekNextStartedActivity()?.component?.className == FreeCallActivity::class.java.name }
        // The current call session's contact must have OTHER's number.
        assertEquals(OTHER, singleton<CallManager<*>>().sessions().current()!!.contact().number.number)
    }

    /** The options menu as the activity builds it now. */
    private fun menu(activity: HostActivity) = RoboMenu(activity).also { activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }

    /** The conversation tab as MainActivity shows it: the fragment without arguments, its primary fragment. */
    private fun openTab(): HostActivity {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = ConversationFragment()
        // Uses the tag and primary-navigation setting the doc comment names; commitNow attaches
        // the fragment synchronously so its nodes can be read at once.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, "tabconversation")
            .setPrimaryNavigationFragment(fragment)
            .commitNow()
        return activity
    }

    /** Agrees if asked, then picks the other number's conversation in the list; answers with the opened fragment. */
    private fun openConversation(activity: HostActivity): View {
        val agree = app.getString(R.string.conversation_consent_agree)
        // Either the list or the consent prompt can come first, depending on whether this test
        // already agreed.
        until("listed") { OTHER in texts(activity) || agree in texts(activity) }
        if (agree in texts(activity)) click(activity, agree)
        until("listed") { OTHER in texts(activity) }
        click(activity, OTHER)
        // The opened conversation is a second fragment in the manager, and the last one is
        // returned.
        until("opened") { activity.supportFragmentManager.fragments.size == 2 }
        return activity.supportFragmentManager.fragments.last().requireView()
    }

    private fun until(what: String, condition: () -> Boolean) {
        repeat(400) {
            // Flushing snapshot changes lets Compose schedule a recomposition; 20 ms of looper
            // time then runs delays and NextFrame's 16 ms frames.
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            // Up to 400 rounds of 20 ms looper time plus a 10 ms real sleep; on timeout the
            // message names what was awaited.
            Thread.sleep(10)
        }
        fail(what)
    }

    /** The Compose nodes under [root], merged as a user sees them. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(root: Any): List<SemanticsNode> {
        val nodes = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            nodes += node
            node.children.forEach(::collect)
        }
        fun walk(view: View) {
            // Compose lays out its changes when drawing, which Robolectric does not do
            if (view is ViewRootForTest) collect(view.apply { measureAndLayoutForTest() }.semanticsOwner.rootSemanticsNode)
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        // For an activity the search starts at its decor view; anything else must already be a
        // View.
        walk(if (root is HostActivity) root.window.decorView else root as View)
        return nodes
    }

    /**
     * A node can hold several text entries, and all of them are flattened into one list.
     */
    private fun texts(root: Any) = nodes(root).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Clicks the first node that has both an OnClick action and a text entry equal to the given
     * text; first throws NoSuchElementException if no node matches.
     */
    private fun click(root: Any, text: String) = nodes(root)
        .first { node -> SemanticsActions.OnClick in node.config && node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        .config[SemanticsActions.OnClick].action!!()

    /** One of the app's singletons as its Hilt component holds it (the push service that delivers server events is not built yet). */
    private inline fun <reified T> singleton(): T {
        val component = (app as GeneratedComponentManager<*>).generatedComponent()
        // The field name comes from the class's simple name: ConversationService gives
        // conversationServiceProvider, and CallManager<*> gives callManagerProvider.
        val field = component.javaClass.getDeclaredField(T::class.java.simpleName.replaceFirstChar { it.lowercase() } + "Provider")
        field.isAccessible = true
        // The component's provider field is asked for an instance of T.
        return (field.get(component) as javax.inject.Provider<*>).get() as T
    }

    private companion object {
        const val ME = "11111111"
        const val OTHER = "22222222"
        /**
         * Milliseconds in a day: 24 × 60 × 60 × 1000.
         */
        const val DAY = 86_400_000L
    }
}
