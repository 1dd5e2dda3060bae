package fileutil

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException

/** Reading and copying the files that the user picks. */
object FileHelper {
    /** The text (UTF-8) of [file]; empty if it can't be read. */
    fun readText(file: File): String = try {
        file.readText()
    } catch (e: IOException) {
        ""
    }

    /** Copies what [uri] holds into a file of the cache directory; null if it can't be read. */
    fun copyFromUri(context: Context, uri: Uri): File? = try {
        context.contentResolver.openInputStream(uri)?.use { input ->
            File.createTempFile("import", null, context.cacheDir).apply { outputStream().use { input.copyTo(it) } }
        }
    } catch (e: IOException) {
        null
    }

    /** Copies [file] into the cache directory; null if it can't be read. */
    fun copyToCache(context: Context, file: File): File? = try {
        file.copyTo(File(context.cacheDir, file.name), overwrite = true)
    } catch (e: IOException) {
        null
    }
}
