package callsession

import jp.co.syribex.voipcall.core.CallDisconnectCause

/** A failure that ends a call, with the cause the call ends with. */
class FailureState(val cause: CallDisconnectCause)
