package base

import device.DeviceManager
import javax.inject.Inject

/**
 * The base of screens that bind their layout and follow the device's language. The subclass is the Hilt entry
 * point; it injects these fields too.
 */
open class BaseBindingActivity : BaseActivity() {
    @Inject lateinit var appSettings: DeviceManager

    val navigator get() = navigationEventHandler
}
