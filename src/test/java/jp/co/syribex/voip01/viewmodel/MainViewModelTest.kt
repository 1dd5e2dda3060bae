/*
 * Tests MainViewModel's handling of opened links and files by collecting what it emits on events
 * with observeForever. register starts the server, loads config and polls until a user number
 * exists; the two link tests call it and the file test does not. Each view model comes from a
 * ViewModelProvider on a real activity, so it lives in that activity's store.
 */
package jp.co.syribex.voip01.viewmodel

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.skyphone.R
import jp.co.syribex.stub.server.ReplacementServer
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.view.activity.MainActivity
import jp.co.syribex.voip01.view.activity.StartActivity
import jp.co.syribex.voip01.view.fragment.AppLinkContactDialogFragment
import navigation.NavigationEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import valueobject.ContactAddress
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    private val server = ReplacementServer()

    @After
    fun stopServer() = server.stop()

    /** Registers this install with the server and answers with the number it issued. */
    private fun register(): String {
        server.start()
        val configManager = ApplicationProvider.getApplicationContext<VoIPApplication>().configManager
        configManager.loadConfig().subscribe()
        // Up to 400 rounds of idling the main looper and then sleeping 25 ms; it returns the
        // number as soon as currentUser is no longer empty.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!configManager.currentUser().isEmpty()) return configManager.currentUser().number
            Thread.sleep(25)
        }
        // Thrown so that a registration that never finishes fails the test outright.
        throw AssertionError("not registered")
    }

    @Test
    fun aLinkedNumberIsOfferedAsAContactUnlessItIsOwnOrNoNumber() {
        val own = register()
        // Only created, because the activity serves just as the view model's owner.
        val activity = Robolectric.buildActivity(StartActivity::class.java).create().get()
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        val offered = mutableListOf<NavigationEvent.ShowAddContact>()
        viewModel.events.observeForever { if (it is NavigationEvent.ShowAddContact) offered += it }

        // Of these five links only the first two should be offered. The hyphen in the first is
        // dropped to give 12345678, while the own number, the seven-digit number and the path with
        // letters yield no ShowAddContact.
        viewModel.handleCallUri(Uri.parse("skyphone://1234-5678?ln=%E5%B1%B1%E7%94%B0&fn=%E5%A4%AA%E9%83%8E"))
        viewModel.handleCallUri(Uri.parse("https://share.example/share/tt/87654321?l=ja"))
        viewModel.handleCallUri(Uri.parse("skyphone://$own"))
        viewModel.handleCallUri(Uri.parse("skyphone://1234567"))
        viewModel.handleCallUri(Uri.parse("https://share.example/share/tt/1234abcd"))

        assertEquals(listOf("12345678", "87654321"), offered.map { it.phoneNumber.number })
        // The first link's ln and fn fill the first two fields, and the other two stay empty.
        assertEquals(ContactAddress("山田", "太郎", "", ""), offered[0].contactAddress)
    }

    @Test
    fun aLinkThatOpensTheMainScreenIsOfferedAfterTheConsentRequest() {
        register()
        val link = Intent().putExtra("extraKeyData", Uri.parse("skyphone://1234-5678"))
        // Only created, so the observer below attaches before start, resume and visible emit
        // anything.
        val controller = Robolectric.buildActivity(MainActivity::class.java, link).create()
        val events = mutableListOf<NavigationEvent>()
        ViewModelProvider(controller.get())[MainViewModel::class.java].events.observeForever { events += it }
        controller.start().resume().visible()
        shadowOf(Looper.getMainLooper()).idle()

        // The permission request comes first, and the contact dialog is also shown under its tag.
        assertTrue(events.first() is NavigationEvent.RequestPermission)
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag(AppLinkContactDialogFragment.TAG))
    }

    @Test
    fun aFileOpenedFromOutsideThatIsNoContactListIsReportedInvalid() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).create().get()
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        val shown = mutableListOf<NavigationEvent>()
        viewModel.events.observeForever { shown += it }

        // The file has a zip name but plain text content, so it is no contact list.
        viewModel.importContacts(File(activity.cacheDir, "picked.zip").apply { writeText("no contact list") })
        // The cast fails the test if the last event is not an error dialog.
        assertEquals(activity.getString(R.string.contacts_ixport_import_file_invalid_message), (shown.last() as NavigationEvent.ShowErrorDialog).message.resolve(activity))
    }
}
