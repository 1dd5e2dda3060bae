/*
 * Moshi-decoded reply to placing an outgoing call, holding two flat sets of address, port and key
 * fields, one for the call server and one for the relay, plus two connection ids. toEntity folds
 * each set into its own ServerAddress and wraps the call id in a CallIdentifier to form an
 * OutgoingCall.
 */
package jp.co.syribex.freecall.data.api.response

import call.OutgoingCall
import com.squareup.moshi.Json
import valueobject.CallIdentifier
import server.ServerAddress

data class CallOutgoingPostResponse(
    @Json(name = "callid")
    val callId: String,
    @Json(name = "roomkey")
    val roomKey: String,
    @Json(name = "relay_ipaddress")
    val relayIpAddress: String,
    @Json(name = "relay_port")
    val relayPort: Int,
    @Json(name = "relay_connectkey")
    val relayConnectKey: String,
    @Json(name = "call_ipaddress")
    val callIpAddress: String,
    @Json(name = "call_port")
    val callPort: Int,
    @Json(name = "call_connectkey")
    val callConnectKey: String,
    @Json(name = "send_connectid")
    val sendConnectId: String,
    @Json(name = "receive_connectid")
    val receiveConnectId: String
) {
    /**
     * The field prefixes decide the mapping: call_ fields build callServerAddress and relay_
     * fields build relayServerAddress. send_connectid becomes callerServerConnectId and
     * receive_connectid becomes receiverServerConnectId, so the JSON names differ from the entity
     * names.
     */
    fun toEntity(): OutgoingCall {
        return OutgoingCall(
            callServerAddress = ServerAddress(
                ipAddress = callIpAddress,
                port = callPort,
                connectKey = callConnectKey
            ),
            relayServerAddress = ServerAddress(
                ipAddress = relayIpAddress,
                port = relayPort,
                connectKey = relayConnectKey
            ),
            receiverServerConnectId = receiveConnectId,
            callerServerConnectId = sendConnectId,
            callIdentifier = CallIdentifier(value = callId)
        )
    }
}
