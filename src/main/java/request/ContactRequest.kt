package request

import call.Call
import call.ContactPair
import valueobject.CallIdentifier
import java.util.Date
import java.util.UUID

/**
 * A request for a call between the two parties of [contact].
 */
class ContactRequest(
    callId: UUID,
    contact: ContactPair,
    isOutgoing: Boolean,
    callAt: Date,
    parentId: CallIdentifier
) : Call(callId, contact, isOutgoing, callAt, parentId)
