/*
 * Bundles a call's identifier with its call and relay server addresses and both connect ids.
 */
package call

import server.ServerAddress
import valueobject.CallIdentifier

data class OutgoingCall(
    val callServerAddress: ServerAddress,
    val relayServerAddress: ServerAddress,
    val receiverServerConnectId: String,
    val callerServerConnectId: String,
    val callIdentifier: CallIdentifier
)
