// A stand-in for the app's REST server (the real one can't run here): a small working server on the
// JDK's HttpServer, bound to the loopback address, keeping accounts, numbers, settings, contacts, call
// history and push tokens in memory; every answer is computed from the requests, in the JSON shape of
// the response classes (freecall/data/api/response, callapp/auth). Tests and runs start it on the port
// of the app's setting api_base_url (res/values/config.xml). stop() closes the port and keeps the
// state (the app then gets a network error); failWith() makes every answer an HTTP error.
package jp.co.syribex.stub.server

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID

class ReplacementServer {
    /** An install's account. [contacts] and [history] hold the JSON objects the server answers with. */
    class Account(val deviceId: String, var number: String) {
        val settings = defaultSettings()
        val contacts = mutableListOf<Map<String, Any?>>()
        val history = mutableListOf<Map<String, Any?>>()
        var pushToken: String? = null
    }

    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private val random = SecureRandom()
    private val tokens = HashMap<String, String>()
    private val accounts = HashMap<String, Account>()
    private val issued = ArrayList<String>()
    private val log = ArrayList<String>()
    private var failure: Pair<Int, String>? = null
    private var server: HttpServer? = null

    /** Every number issued so far, oldest first. */
    val numbers: List<String> get() = synchronized(this) { issued.toList() }

    /** "METHOD /path" of every request so far, oldest first. */
    val requests: List<String> get() = synchronized(this) { log.toList() }

    @Synchronized
    fun account(number: String): Account? = accounts.values.find { it.number == number }

    /** Starts listening on [port] (0: any free one) and answers with the port. */
    fun start(port: Int = DEFAULT_PORT): Int {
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

    /** From now on every request is answered with [status] and ErrorResponse{[message]}. */
    @Synchronized
    fun failWith(status: Int, message: String) {
        failure = status to message
    }

    @Synchronized
    fun recover() {
        failure = null
    }

    /** Adds a call to the history of [owner]'s account; the names are those [number]'s account has set. */
    @Synchronized
    fun addHistory(owner: String, number: String, calledAt: Long, talkStartedAt: Long, talkEndedAt: Long, state: Int, callType: Int): String {
        val callId = UUID.randomUUID().toString()
        val names = account(number)?.settings ?: defaultSettings()
        account(owner)!!.history += mapOf(
            "callid" to callId, "called_at" to calledAt, "talkstarted_at" to talkStartedAt,
            "talkended_at" to talkEndedAt, "number" to number, "lastname" to names["lastname"],
            "firstname" to names["firstname"], "lastkana" to names["lastkana"], "firstkana" to names["firstkana"],
            "state" to state, "calltype" to callType, "usedpt" to 0
        )
        return callId
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val (status, body) = synchronized(this) {
                runCatching { answer(exchange, text) }.getOrElse { 400 to error(it.toString()) }
            }
            val bytes = json.toJson(body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    private fun answer(exchange: HttpExchange, text: String): Pair<Int, Any?> {
        val request = exchange.requestMethod + " " + exchange.requestURI.path
        log += request
        failure?.let { return it.first to error(it.second) }
        val isJson = exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/json")
        val params = form(exchange.requestURI.rawQuery) + if (isJson) emptyMap() else form(text)
        if (request == "POST /authenticate") {
            val deviceId = params["deviceid"] ?: return 400 to error("deviceid is missing")
            val token = UUID.randomUUID().toString()
            tokens[token] = deviceId
            return 200 to mapOf("token" to token)
        }
        val deviceId = tokens[exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")]
            ?: return 401 to error("not authenticated")
        if (request == "POST /user/account") {
            val account = accounts.getOrPut(deviceId) { Account(deviceId, "") }
            account.number = newNumber()
            return 200 to mapOf("number" to account.number, "corporation" to "", "config" to account.settings)
        }
        val account = accounts[deviceId] ?: return 404 to error("no account")
        return when (request) {
            "GET /user/config" -> 200 to account.settings - listOf("upnp", "parentalcontrol", "upgrade")
            "GET /callhistory/sync" -> {
                val since = params["since"]?.toLongOrNull() ?: 0
                val page = params["page"]?.toIntOrNull() ?: 1
                val entries = account.history.filter { it["called_at"] as Long >= since }.sortedBy { it["called_at"] as Long }
                200 to mapOf(
                    "callhistory" to entries.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE),
                    "pages" to (entries.size + PAGE_SIZE - 1) / PAGE_SIZE
                )
            }
            "POST /contact/sync" -> {
                @Suppress("UNCHECKED_CAST")
                val sent = (json.fromJson(text) as Map<String, Any?>)["contacts"] as List<Map<String, Any?>>
                sent.forEach { contact ->
                    val index = account.contacts.indexOfFirst { it["number"] == contact["number"] }
                    if (index < 0) account.contacts += contact else account.contacts[index] = contact
                }
                200 to mapOf("contacts" to account.contacts)
            }
            "POST /push/token" -> {
                account.pushToken = params["token"] ?: return 400 to error("token is missing")
                200 to emptyMap<String, Any>()
            }
            "POST /call/outgoing" -> {
                val callee = account(params["number"].orEmpty()) ?: return 404 to error("no such number")
                val callId = UUID.randomUUID().toString()
                recordCall(callId, account, callee.number, STATE_OUTGOING)
                recordCall(callId, callee, account.number, STATE_MISSED)
                200 to mapOf(
                    "callid" to callId, "roomkey" to UUID.randomUUID().toString(),
                    "relay_ipaddress" to LOOPBACK, "relay_port" to RELAY_SERVER_PORT, "relay_connectkey" to UUID.randomUUID().toString(),
                    "call_ipaddress" to LOOPBACK, "call_port" to CALL_SERVER_PORT, "call_connectkey" to UUID.randomUUID().toString(),
                    "send_connectid" to account.number, "receive_connectid" to callee.number
                )
            }
            "GET /call/callserver" -> 200 to mapOf(
                "ipaddress" to LOOPBACK, "port" to CALL_SERVER_PORT, "connectkey" to UUID.randomUUID().toString(), "connectid" to account.number
            )
            "GET /call/talkend" -> {
                val callId = params["callid"] ?: return 400 to error("callid is missing")
                val startedAt = params["talkstarted_at"]?.toLongOrNull() ?: 0
                val endedAt = if (startedAt == 0L) 0 else System.currentTimeMillis() / 1000
                accounts.values.forEach { owner ->
                    owner.history.replaceAll { entry ->
                        if (entry["callid"] != callId) entry
                        else entry + mapOf(
                            "talkstarted_at" to startedAt, "talkended_at" to endedAt,
                            "state" to if (entry["state"] == STATE_MISSED && startedAt != 0L) STATE_INCOMING else entry["state"]
                        )
                    }
                }
                200 to mapOf("talkstarted_at" to startedAt, "talkended_at" to endedAt)
            }
            "POST /push/received" -> {
                pushReceipts += params
                200 to emptyMap<String, Any>()
            }
            "POST /ad/report" -> 200 to mapOf("click_wait_seconds" to 0)
            else -> 404 to error("no such request: $request")
        }
    }

    /** Every push receipt reported (push/received), oldest first. */
    val pushReceipts = mutableListOf<Map<String, String>>()

    /** A new install's account, with a number of its own. */
    @Synchronized
    fun addAccount(): Account = Account(UUID.randomUUID().toString(), newNumber()).also { accounts[it.deviceId] = it }

    /**
     * The account [from] calls [to]: the call goes into the history of both that have an account, and
     * the answer is the data of the push that tells [to]'s device (type 1).
     */
    @Synchronized
    fun incomingCall(from: String, to: String): Map<String, String> {
        val callId = UUID.randomUUID().toString()
        account(from)?.let { recordCall(callId, it, to, STATE_OUTGOING) }
        recordCall(callId, account(to)!!, from, STATE_MISSED)
        val names = account(from)?.settings ?: defaultSettings()
        return mapOf(
            "type" to "1", "callid" to callId, "mynumber" to to, "callipaddress" to LOOPBACK,
            "callport" to CALL_SERVER_PORT.toString(), "callconnectkey" to UUID.randomUUID().toString(), "myconnectid" to to,
            "number" to from, "lastname" to names["lastname"].toString(), "firstname" to names["firstname"].toString(),
            "lastkana" to names["lastkana"].toString(), "firstkana" to names["firstkana"].toString()
        )
    }

    private fun recordCall(callId: String, owner: Account, number: String, state: Int) {
        val names = account(number)?.settings ?: defaultSettings()
        owner.history += mapOf(
            "callid" to callId, "called_at" to System.currentTimeMillis() / 1000, "talkstarted_at" to 0L,
            "talkended_at" to 0L, "number" to number, "lastname" to names["lastname"],
            "firstname" to names["firstname"], "lastkana" to names["lastkana"], "firstkana" to names["firstkana"],
            "state" to state, "calltype" to 0, "usedpt" to 0
        )
    }

    private fun newNumber(): String {
        var number: String
        do number = (10_000_000 + random.nextInt(90_000_000)).toString() while (number in issued)
        issued += number
        return number
    }

    private fun error(message: String) = mapOf("message" to message)

    private fun form(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    companion object {
        /** The port of the app's setting api_base_url. */
        const val DEFAULT_PORT = 18080
        /** The call server and relay server that calls go through (the engine stand-in VoIPCore plays them). */
        const val CALL_SERVER_PORT = 5060
        const val RELAY_SERVER_PORT = 5061
        private const val LOOPBACK = "127.0.0.1"
        /** History states: a call this account placed, a call it answered, a call it did not answer. */
        const val STATE_OUTGOING = 1
        const val STATE_INCOMING = 2
        const val STATE_MISSED = 3
        private const val PAGE_SIZE = 50

        private fun defaultSettings(): MutableMap<String, Any?> = mutableMapOf(
            "lastname" to "", "firstname" to "", "lastkana" to "", "firstkana" to "",
            "callviewtype" to 0, "ringtone" to 0, "bitratemode" to 0, "vibrate" to 0, "keytouchtone" to 0,
            "micboost" to 0, "voipservice" to 0, "darktheme" to 0, "ignore" to 0, "blockunknown" to 0,
            "usecallkit" to 0, "videocall" to 0, "upnp" to 0, "pointuser" to null, "pointmaster" to null,
            "parentalcontrol" to mapOf(
                "state" to 0, "email" to "",
                "lockinfo" to mapOf("keypad" to 0, "contacts" to 0, "pointuser" to 0, "pointmaster" to 0)
            ),
            "pointmastertermsdated_at" to 0L, "pointusertermsdated_at" to 0L, "upgrade" to emptyList<Any>()
        )
    }
}
