package ci

import base.BaseActivity

/** The base of the transfer preparation screen, the host of its navigation graph. */
open class BaseTransferPrepActivity : BaseActivity()
