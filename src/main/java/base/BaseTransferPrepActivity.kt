package base


/** The base of the transfer preparation screen, the host of its navigation graph. */
open class BaseTransferPrepActivity : BaseActivity()
