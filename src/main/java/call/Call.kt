package call

import valueobject.CallIdentifier
import java.util.Date
import java.util.UUID

/**
 * A call between the two parties of [contact] (from: this device's side when it calls).
 */
open class Call(
    val callId: UUID,
    val contact: ContactPair,
    val isOutgoing: Boolean,
    val callAt: Date,
    val parentId: CallIdentifier
)
