/*
 * Holds a call server's address together with a connect id.
 */
package call

import server.ServerAddress

data class CallServerConnection(val serverAddress: ServerAddress, val connectId: String)
