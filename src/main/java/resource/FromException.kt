package resource

import fennel.FennelException
import jp.co.syribex.skyphone.R

/** The message for a failed request of the messaging module. */
fun fromException(e: FennelException): StringResolver = StringResolver.resolve(
    when (e.status) {
        0 -> R.string.network_error
        403 -> R.string.fennel_error_refused
        else -> R.string.fennel_error_unknown_error
    }
)
