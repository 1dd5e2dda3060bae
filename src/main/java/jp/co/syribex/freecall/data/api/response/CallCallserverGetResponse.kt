/*
 * Moshi-decoded call-server lookup result; toEntity regroups the flat address, port and key into a
 * ServerAddress and pairs it with the connection id.
 */
package jp.co.syribex.freecall.data.api.response

import call.CallServerConnection
import com.squareup.moshi.Json
import server.ServerAddress

data class CallCallserverGetResponse(
    @Json(name = "ipaddress")
    val ipAddress: String,
    @Json(name = "port")
    val port: Int,
    @Json(name = "connectkey")
    val connectKey: String,
    @Json(name = "connectid")
    val connectId: String
) {
    /**
     * Builds a new CallServerConnection each time it is called; the connect key travels inside the
     * ServerAddress, while the connect id sits beside it.
     */
    fun toEntity(): CallServerConnection {
        return CallServerConnection(
            serverAddress = ServerAddress(
                ipAddress = ipAddress,
                port = port,
                connectKey = connectKey
            ),
            connectId = connectId
        )
    }
}
