/*
 * Bundles a server's IP address, port and connect key as one value.
 */
package server

data class ServerAddress(val ipAddress: String, val port: Int, val connectKey: String)
