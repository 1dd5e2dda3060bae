package util

import android.net.Uri

/** Text from outside the app (links, intents, input): percent-coded parts are decoded. */
object InputDecoder {
    /** [value] decoded; "" for null. */
    fun decode(value: String?): String = Uri.decode(value ?: "")

    /** Whether [number] is a number of the app: eight digits. */
    fun isValidNumber(number: String): Boolean = number.length == 8 && number.all { it in '0'..'9' }

    /** [value] percent-coded for a link. */
    fun encode(value: String): String = Uri.encode(value)
}
