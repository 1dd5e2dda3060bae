// Part of the server stand-ins (ReplacementServer, FennelServer): the JDK's HttpServer, bound to the
// loopback address, answering each request with the JSON that the stand-in computes for it.
package jp.co.syribex.stub.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

abstract class LoopbackJsonServer(private val defaultPort: Int) {
    protected val json: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private var server: HttpServer? = null

    /** Starts listening on [port] (0: any free one) and answers with the port. */
    fun start(port: Int = defaultPort): Int {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        this.server = server
        return server.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The status and the body that answer [exchange], whose request body is [text]; called under this server's lock. */
    protected abstract fun respond(exchange: HttpExchange, text: String): Pair<Int, Any?>

    private fun handle(exchange: HttpExchange) {
        try {
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val (status, body) = synchronized(this) { respond(exchange, text) }
            val bytes = json.toJson(body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }
}
