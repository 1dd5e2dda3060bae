package util

import java.net.URLDecoder

/** Text that arrives from outside the app (intents, pushes, links) comes URL-encoded (UTF-8). */
object InputDecoder {
    fun decode(value: String?): String = URLDecoder.decode(value.orEmpty(), "UTF-8")
}
