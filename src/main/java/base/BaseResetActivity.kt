package base

import javax.inject.Inject
import navigation.HelpEvent

/** The base of the reset screen. */
open class BaseResetActivity : BaseActivity() {
    @Inject lateinit var uiHelper: HelpEvent
}
