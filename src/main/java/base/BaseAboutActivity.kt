package base

/** The base of the about screen. The subclass is the Hilt entry point. */
open class BaseAboutActivity : BaseActivity() {
    val navigator get() = navigationEventHandler
}
