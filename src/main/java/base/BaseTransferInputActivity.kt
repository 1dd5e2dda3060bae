package base

import javax.inject.Inject
import navigation.HelpEvent

/** The base of the screen that takes an account over from another install. */
open class BaseTransferInputActivity : BaseActivity() {
    @Inject lateinit var uiHelper: HelpEvent

    /** Whether the screen needs this install's account; true unless the screen says otherwise. */
    open fun isSessionRequired(): Boolean = true
}
