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
        /** The numbers this account has blocked. */
        val blocked = mutableSetOf<String>()
        /** How many keep-alives the install has sent. */
        var keepAlives = 0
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

    /** Called with the number of each account as the server issues it, before it answers. */
    var onAccount: ((String) -> Unit)? = null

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
            onAccount?.invoke(account.number)
            return 200 to mapOf("number" to account.number, "corporation" to "", "config" to account.settings)
        }
        if (request == "POST /user/transfer") return transfer(deviceId, params)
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
            "POST /callhistory/delete" -> {
                val callIds = text.split('&').filter { it.startsWith("callid=") }.map { URLDecoder.decode(it.substring(7), "UTF-8") }
                account.history.removeAll { it["callid"] in callIds }
                200 to emptyMap<String, Any>()
            }
            "POST /user/block" -> {
                account.blocked += params["number"] ?: return 400 to error("number is missing")
                200 to emptyMap<String, Any>()
            }
            "PUT /push/token" -> {
                account.pushToken = params["token"] ?: return 400 to error("token is missing")
                200 to emptyMap<String, Any>()
            }
            "POST /push/keepalive" -> {
                account.keepAlives++
                200 to emptyMap<String, Any>()
            }
            "POST /user/config" -> {
                params.filterKeys { it in account.settings }.forEach { (key, value) ->
                    account.settings[key] = if (account.settings[key] is Number) value.toInt() else value
                }
                200 to account.settings
            }
            "GET /user/account" -> 200 to mapOf("number" to account.number, "corporation" to "", "config" to account.settings)
            "GET /pointcall/config" -> account.settings["pointmaster"]?.let { 200 to it } ?: (404 to error("no point-call account"))
            "POST /pointcall/refund" -> {
                // Both accounts' points are paid back: they leave the accounts
                val points = listOf("pointuser", "pointmaster").map { key ->
                    @Suppress("UNCHECKED_CAST")
                    val pointAccount = account.settings[key] as MutableMap<String, Any?>?
                    ((pointAccount?.put("amount", 0) as Number?)?.toInt() ?: 0)
                }
                200 to mapOf(
                    "userpoint" to points[0], "masterpoint" to points[1], "totalpoint" to points.sum(),
                    "userrefund" to points[0], "masterrefund" to points[1], "totalrefund" to points.sum(),
                    "email" to "", "refundtype" to 0, "refundcode" to null
                )
            }
            "DELETE /user/account" -> {
                accounts.remove(deviceId)
                200 to mapOf("number" to "", "corporation" to "", "config" to defaultSettings())
            }
            "POST /user/transfer/prep" -> {
                val password = params["transferpw"] ?: return 400 to error("transferpw is missing")
                var transferId: String
                do transferId = (10_000_000 + random.nextInt(90_000_000)).toString() while (transferId in transfers)
                transfers[transferId] = deviceId to password
                200 to mapOf("transferid" to transferId, "transferpw" to password, "expired_at" to System.currentTimeMillis() / 1000 + 86_400)
            }
            else -> 404 to error("no such request: $request")
        }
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

    /** Transfer id -> the device whose account it moves and the password it was made ready with. */
    private val transfers = HashMap<String, Pair<String, String>>()

    /**
     * Moves the account that the transfer id was made ready for, with its settings, contacts and
     * history, to [deviceId] when the password matches; the old device then has no account. An
     * install with an account of its own is asked first (300) until it sends confirmed=1.
     */
    private fun transfer(deviceId: String, params: Map<String, String>): Pair<Int, Any?> {
        val (from, password) = transfers[params["transferid"]] ?: return 404 to error("no such transfer")
        if (params["transferpw"] != password) return 403 to error("wrong password")
        if (deviceId in accounts && params["confirmed"] != "1") return 300 to error("this install's account is replaced")
        transfers.remove(params["transferid"])
        val old = accounts.remove(from) ?: return 404 to error("no account")
        val account = Account(deviceId, old.number)
        account.settings.putAll(old.settings)
        account.contacts += old.contacts
        account.history += old.history
        accounts[deviceId] = account
        return 200 to mapOf("number" to account.number, "corporation" to "", "config" to account.settings)
    }

    companion object {
        /** The port of the app's setting api_base_url. */
        const val DEFAULT_PORT = 18080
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
