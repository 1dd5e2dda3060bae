package base

import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject
import device.DeviceManager
import navigation.HelpEvent
import navigation.NavigationEventHandler
import navigation.Navigator

/**
 * The base of the app's screens. The subclass is the Hilt entry point; it injects these fields too.
 */
open class BaseActivity : AppCompatActivity() {
    @Inject lateinit var navigationEventHandler: NavigationEventHandler
    @Inject lateinit var dialogNavigator: Navigator
    @Inject lateinit var tabStore: TabStore
    @Inject lateinit var helpEvent: HelpEvent
    @Inject lateinit var deviceManager: DeviceManager

    fun navigator() = navigationEventHandler

    fun helpEvent() = helpEvent

    fun deviceManager() = deviceManager

    /** Whether the screen may stay open while the app is in the background. */
    open fun isBackgroundAllowed() = true
}
