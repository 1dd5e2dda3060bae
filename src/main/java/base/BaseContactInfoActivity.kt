package base

import device.DeviceManager
import javax.inject.Inject

/**
 * The base of the contact card. The subclass is the Hilt entry point; it injects these fields too.
 */
open class BaseContactInfoActivity : BaseActivity() {
    /** What the device needs for a call: its permissions. */
    @Inject lateinit var repository: DeviceManager

    val navigator get() = navigationEventHandler

    val dialogs get() = dialogNavigator
}
