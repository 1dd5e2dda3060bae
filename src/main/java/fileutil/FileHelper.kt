package fileutil

import android.content.Context
import android.net.Uri
import java.io.File

/** Reads the files that the user picks for import, through copies in the app's cache. */
object FileHelper {
    /** The file's text; "" when it can't be read. */
    fun readText(file: File): String = runCatching { file.readText() }.getOrDefault("")

    fun copyToCache(context: Context, file: File): File? = runCatching {
        file.copyTo(File(context.cacheDir, file.name), overwrite = true)
    }.getOrNull()

    /** A copy of the content at [uri] (a picked document); null when it can't be read. */
    fun copyFromUri(context: Context, uri: Uri): File? = runCatching {
        val copy = File(context.cacheDir, "import")
        context.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
        copy
    }.getOrNull()
}
