package util

import android.net.Uri

/** Text that reaches the app from outside (intent extras, links) may be percent-encoded. */
object InputDecoder {
    /** The decoded text; "" for null. */
    fun decode(value: String?): String = value?.let { Uri.decode(it) } ?: ""
}
