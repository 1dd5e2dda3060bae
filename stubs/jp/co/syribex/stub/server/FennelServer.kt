// A stand-in for the messaging module's server (the real one can't run here): a small working server on
// the JDK's HttpServer, bound to the loopback address (LoopbackJsonServer), keeping each number's conversations, registrations
// and settings in memory. The app names its number in the header X-Fennel-Number (FennelModuleManager).
// A message for a number leaves that number a server-event push: send() answers with its data, which a
// test or run delivers to the app as the push would. Tests and runs start it on the port of the app's
// setting fennel_base_url (res/values/strings_messages.xml).
package jp.co.syribex.stub.server

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

class FennelServer : LoopbackJsonServer(DEFAULT_PORT) {
    class Message(val id: Long, val text: String, val isIncoming: Boolean, val sentAt: Long, var isRead: Boolean)

    /** This member's side of the conversation with [number]. */
    class Conversation(val id: Long, val number: String) {
        var isBlocked = false
        val messages = mutableListOf<Message>()
    }

    class Member(val number: String) {
        var isAllowed = true
        /** Seconds after which messages are removed; 0: never. */
        var autoRemovalPeriod = 0L
        val registrations = LinkedHashSet<String>()
        val conversations = LinkedHashMap<String, Conversation>()
    }

    /** A request the server refuses with [status]. */
    class Refused(val status: Int, message: String) : Exception(message)

    private val members = HashMap<String, Member>()
    private var nextId = 1L
    /** The member of [number]; a number becomes a member with its first request. */
    @Synchronized
    fun member(number: String): Member = members.getOrPut(number) { Member(number) }

    /** [from] sends [text] to [to]; answers with the data of the server-event push that [to] gets. */
    @Synchronized
    fun send(from: String, to: String, text: String, sentAt: Long = System.currentTimeMillis()): String {
        val receiver = members[to] ?: throw Refused(404, "$to is no member")
        val incoming = conversation(receiver, from)
        if (!receiver.isAllowed || incoming.isBlocked) throw Refused(403, "$to takes no messages from $from")
        conversation(member(from), to).messages += Message(nextId++, text, false, sentAt, true)
        incoming.messages += Message(nextId++, text, true, sentAt, false)
        return json.toJson(mapOf("event" to "message", "from" to from))
    }

    private fun conversation(member: Member, number: String) =
        member.conversations.getOrPut(number) { Conversation(nextId++, number) }

    override fun respond(exchange: HttpExchange, text: String): Pair<Int, Any?> = try {
        200 to answer(exchange, form(exchange.requestURI.rawQuery.orEmpty() + "&" + text))
    } catch (e: Refused) {
        e.status to mapOf("message" to e.message)
    } catch (e: RuntimeException) {
        400 to mapOf("message" to e.toString())
    }

    private fun answer(exchange: HttpExchange, params: Map<String, List<String>>): Any {
        val me = member(exchange.requestHeaders.getFirst("X-Fennel-Number")?.takeIf { it.isNotEmpty() } ?: throw Refused(401, "no number"))
        val number = params["number"]?.first()
        when (exchange.requestMethod + " " + exchange.requestURI.path) {
            "GET /conversations" -> return conversations(me)
            "POST /messages" -> send(me.number, params.getValue("to").first(), params.getValue("text").first())
            "POST /read" -> me.conversations[number]?.messages?.forEach { it.isRead = true }
            "POST /block" -> conversation(me, number!!).isBlocked = params.getValue("blocked").first().toBoolean()
            "POST /conversations/delete" -> me.conversations[number]?.messages?.clear()
            "GET /settings" -> Unit
            "POST /settings" -> {
                params["isAllowed"]?.let { me.isAllowed = it.first().toBoolean() }
                params["autoRemovalPeriod"]?.let { me.autoRemovalPeriod = it.first().toLong() }
            }
            "POST /registrations" -> me.registrations += params.getValue("number")
            "POST /registrations/delete" -> me.registrations -= number!!
            "POST /registrations/migrate" -> if (me.registrations.remove(params.getValue("from").first())) me.registrations += params.getValue("to").first()
            "POST /reset" -> members.remove(me.number)
            else -> throw Refused(404, "no such request")
        }
        return mapOf("isAllowed" to me.isAllowed, "autoRemovalPeriod" to me.autoRemovalPeriod)
    }

    /** [me]'s conversations, with every registered member's, less the messages past the removal period. */
    private fun conversations(me: Member): List<Any> {
        me.registrations.filter { it in members }.forEach { conversation(me, it) }
        if (me.autoRemovalPeriod > 0) {
            val oldest = System.currentTimeMillis() - me.autoRemovalPeriod * 1000
            me.conversations.values.forEach { conversation -> conversation.messages.removeAll { it.sentAt < oldest } }
        }
        return me.conversations.values.map { conversation ->
            mapOf(
                "id" to conversation.id, "number" to conversation.number, "isBlocked" to conversation.isBlocked,
                "messages" to conversation.messages.map {
                    mapOf("id" to it.id, "text" to it.text, "isIncoming" to it.isIncoming, "sentAt" to it.sentAt, "isRead" to it.isRead)
                }
            )
        }
    }

    private fun form(text: String): Map<String, List<String>> = text.split('&').filter { it.isNotEmpty() }
        .groupBy({ URLDecoder.decode(it.substringBefore('='), "UTF-8") }, { URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") })

    companion object {
        /** The port of the app's setting fennel_base_url. */
        const val DEFAULT_PORT = 18081
    }
}
