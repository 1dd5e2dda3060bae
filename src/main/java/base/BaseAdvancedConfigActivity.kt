package base

/** The base of the advanced settings' host. The subclass is the Hilt entry point. */
open class BaseAdvancedConfigActivity : BaseActivity()
