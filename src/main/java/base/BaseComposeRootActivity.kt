package base

/** The base of the Compose screens' host. The subclass is the Hilt entry point. */
open class BaseComposeRootActivity : BaseActivity()
