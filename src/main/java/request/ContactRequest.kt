package request

import call.ContactPair
import valueobject.CallIdentifier
import java.util.Date
import java.util.UUID

/**
 * A request for a call between the two parties of [contact].
 */
class ContactRequest(
    val callId: UUID,
    val contact: ContactPair,
    val isOutgoing: Boolean,
    val callAt: Date,
    val parentId: CallIdentifier
)
