// A stand-in for the app's REST server (the real one can't run here): a small working server on the
// JDK's HttpServer, bound to the loopback address (LoopbackJsonServer), keeping accounts, numbers, settings, contacts, call
// history, push tokens, points and parental control in memory; every answer is computed from the requests, in the JSON shape of
// the response classes (freecall/data/api/response, callapp/auth). Tests and runs start it on the port
// of the app's setting api_base_url (res/values/config.xml). stop() closes the port and keeps the
// state (the app then gets a network error); failWith() makes every answer an HTTP error.
package jp.co.syribex.stub.server

import com.sun.net.httpserver.HttpExchange
import jp.co.syribex.voipcall.core.CallDisconnectCause
import jp.co.syribex.voipcall.core.VoIPCore
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID

class ReplacementServer : LoopbackJsonServer(DEFAULT_PORT) {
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
        var points = 0
        var parentalPassword = ""
        /** The mails sent to this account's recovery address (address to text), oldest first. */
        val mails = mutableListOf<Pair<String, String>>()
    }

    private val random = SecureRandom()
    private val tokens = HashMap<String, String>()
    private val accounts = HashMap<String, Account>()
    private val issued = ArrayList<String>()
    private val log = ArrayList<String>()
    private var failure: Pair<Int, String>? = null

    /** Every number issued so far, oldest first. */
    val numbers: List<String> get() = synchronized(this) { issued.toList() }

    /** "METHOD /path" of every request so far, oldest first. */
    val requests: List<String> get() = synchronized(this) { log.toList() }

    @Synchronized
    fun account(number: String): Account? = accounts.values.find { it.number == number }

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

    override fun respond(exchange: HttpExchange, text: String): Pair<Int, Any?> =
        runCatching { answer(exchange, text) }.getOrElse { 400 to error("リクエストの内容が正しくありません。") }

    private fun answer(exchange: HttpExchange, text: String): Pair<Int, Any?> {
        val request = exchange.requestMethod + " " + exchange.requestURI.path
        log += request
        failure?.let { return it.first to error(it.second) }
        val isJson = exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/json")
        val params = form(exchange.requestURI.rawQuery) + if (isJson) emptyMap() else form(text)
        if (request == "POST /authenticate") {
            val deviceId = params["deviceid"] ?: return 400 to error("端末IDがありません。")
            val token = UUID.randomUUID().toString()
            tokens[token] = deviceId
            return 200 to mapOf("token" to token)
        }
        val deviceId = tokens[exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")]
            ?: return 401 to error("認証されていません。アプリを再起動してください。")
        if (request == "POST /user/account") {
            val account = accounts.getOrPut(deviceId) { Account(deviceId, "") }
            account.number = newNumber()
            onAccount?.invoke(account.number)
            return 200 to mapOf("number" to account.number, "corporation" to "", "config" to account.settings)
        }
        if (request == "POST /user/transfer") return transfer(deviceId, params)
        val account = accounts[deviceId] ?: return 404 to error("この端末のアカウントがありません。")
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
                val sent = (json.fromJson(text) as Map<String, Any?>)["contacts"] as List<Map<String, Any?>>?
                // The sent list is the account's: a contact that the install no longer has is dropped.
                if (sent != null) account.contacts.clear()
                sent?.forEach { contact ->
                    val index = account.contacts.indexOfFirst { it["number"] == contact["number"] }
                    if (index < 0) account.contacts += contact else account.contacts[index] = contact
                }
                200 to mapOf("contacts" to account.contacts)
            }
            "POST /push/token" -> {
                account.pushToken = params["token"] ?: return 400 to error("通知の登録情報がありません。")
                200 to emptyMap<String, Any>()
            }
            "POST /callhistory/delete" -> {
                val callIds = text.split('&').filter { it.startsWith("callid=") }.map { URLDecoder.decode(it.substring(7), "UTF-8") }
                account.history.removeAll { it["callid"] in callIds }
                200 to emptyMap<String, Any>()
            }
            "POST /user/block" -> {
                account.blocked += params["number"] ?: return 400 to error("電話番号を指定してください。")
                200 to emptyMap<String, Any>()
            }
            "PUT /push/token" -> {
                account.pushToken = params["token"] ?: return 400 to error("通知の登録情報がありません。")
                200 to emptyMap<String, Any>()
            }
            "POST /push/keepalive" -> {
                account.keepAlives++
                200 to emptyMap<String, Any>()
            }
            "POST /user/config" -> {
                params.filterKeys { it in account.settings && it !in STRUCTURED }.forEach { (key, value) ->
                    account.settings[key] = if (account.settings[key] is Number) value.toInt() else value
                }
                200 to account.settings
            }
            "GET /user/account" -> 200 to mapOf("number" to account.number, "corporation" to "", "config" to account.settings)
            "GET /pointcall/config" -> account.settings["pointmaster"]?.let { 200 to it } ?: (404 to error("ポイントコールのアカウントがありません。"))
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
                val password = params["transferpw"] ?: return 400 to error("パスワードを入力してください。")
                var transferId: String
                do transferId = (10_000_000 + random.nextInt(90_000_000)).toString() while (transferId in transfers)
                transfers[transferId] = deviceId to password
                200 to mapOf("transferid" to transferId, "transferpw" to password, "expired_at" to System.currentTimeMillis() / 1000 + 86_400)
            }
            "GET /point/account" -> 200 to mapOf("amount" to account.points, "randomcall_flag" to 0)
            "POST /upgrade/purchase" -> {
                val identifier = params["identifier"] ?: return 400 to error("購入した商品がありません。")
                // A plan bought runs for 30 days and renews as itself
                @Suppress("UNCHECKED_CAST")
                val upgrades = (account.settings["upgrade"] as List<Map<String, Any?>>).filter { it["identifier"] != identifier } + mapOf(
                    "identifier" to identifier, "expired_at" to System.currentTimeMillis() / 1000 + 30 * 86_400,
                    "renewal" to 1, "renew_identifier" to identifier
                )
                account.settings["upgrade"] = upgrades
                200 to mapOf("upgrade" to upgrades)
            }
            "POST /parentalcontrol/config" -> {
                @Suppress("UNCHECKED_CAST")
                val old = account.settings["parentalcontrol"] as Map<String, Any?>
                val password = params["password"] ?: account.parentalPassword
                val state = params["state"]?.toInt() ?: old["state"] as Int
                if (state == 1 && password.isEmpty()) return 400 to error("パスワードを入力してください。")
                account.parentalPassword = if (state == 1) password else ""
                val locks = (old["lockinfo"] as Map<String, Any?>).mapValues { (key, value) -> params[key]?.toInt() ?: value }
                val parental = mapOf("state" to state, "email" to (params["email"] ?: old["email"]), "lockinfo" to locks)
                account.settings["parentalcontrol"] = parental
                200 to parental
            }
            "POST /parentalcontrol/password/reminder" -> {
                @Suppress("UNCHECKED_CAST")
                val email = (account.settings["parentalcontrol"] as Map<String, Any?>)["email"] as String
                if (email.isEmpty() || account.parentalPassword.isEmpty()) return 400 to error("再設定用のメールアドレスが登録されていません。")
                account.mails += email to account.parentalPassword
                200 to emptyMap<String, Any>()
            }
            "POST /call/outgoing" -> {
                val callee = account(params["number"].orEmpty()) ?: return 404 to error("この電話番号は使われていません。")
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
                val callId = params["callid"] ?: return 400 to error("通話IDがありません。")
                val startedAt = params["talkstarted_at"]?.toLongOrNull() ?: 0
                val endedAt = if (startedAt == 0L) 0 else System.currentTimeMillis() / 1000
                // The call server (the engine stand-in VoIPCore plays it) knows whether the callee refused the call.
                val refused = VoIPCore.call(callId)?.cause in setOf(CallDisconnectCause.REFUSE_SELF, CallDisconnectCause.REFUSE_OTHER)
                accounts.values.forEach { owner ->
                    owner.history.replaceAll { entry ->
                        if (entry["callid"] != callId) entry
                        else entry + mapOf(
                            "talkstarted_at" to startedAt, "talkended_at" to endedAt,
                            "state" to when {
                                entry["state"] != STATE_MISSED -> entry["state"]
                                startedAt != 0L -> STATE_INCOMING
                                refused -> STATE_REFUSED
                                else -> STATE_MISSED
                            }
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
            else -> 404 to error("この操作には対応していません。")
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

    /** Transfer id -> the device whose account it moves and the password it was made ready with. */
    private val transfers = HashMap<String, Pair<String, String>>()

    /**
     * Moves the account that the transfer id was made ready for, with its settings, contacts and
     * history, to [deviceId] when the password matches; the old device then has no account. An
     * install with an account of its own is asked first (300) until it sends confirmed=1.
     */
    private fun transfer(deviceId: String, params: Map<String, String>): Pair<Int, Any?> {
        val (from, password) = transfers[params["transferid"]] ?: return 404 to error("引継ぎIDが見つかりません。")
        if (params["transferpw"] != password) return 403 to error("パスワードが違います。")
        if (deviceId in accounts && params["confirmed"] != "1") return 300 to error("この端末の番号（${accounts[deviceId]!!.number}）は引き継ぐ番号に置き換わり、使えなくなります。引き継ぎますか？")
        transfers.remove(params["transferid"])
        val old = accounts.remove(from) ?: return 404 to error("引継ぎ元のアカウントがありません。")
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
        /** The call server and relay server that calls go through (the engine stand-in VoIPCore plays them). */
        const val CALL_SERVER_PORT = 5060
        const val RELAY_SERVER_PORT = 5061
        private const val LOOPBACK = "127.0.0.1"
        /** History states, the app's codes (VoIPDefine): a call this account placed, answered, refused, did not answer. */
        const val STATE_OUTGOING = 4
        const val STATE_INCOMING = 2
        const val STATE_REFUSED = 3
        const val STATE_MISSED = 1
        private const val PAGE_SIZE = 50
        private val STRUCTURED = setOf("pointuser", "pointmaster", "parentalcontrol", "upgrade")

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
