package base

/** The base of the upgrade screen. The subclass is the Hilt entry point. */
open class AppActivity : BaseActivity()
