package ci

import base.BaseActivity
import javax.inject.Inject
import navigation.HelpEvent

/** The base of the reset screen. */
open class BaseResetActivity : BaseActivity() {
    @Inject lateinit var uiHelper: HelpEvent
}
