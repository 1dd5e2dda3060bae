/*
 * Receives the outcome of a file pick: the chosen file, or a cancel.
 */
package filepicker

import java.io.File

interface FilePickerCallback {
    fun onFileSelected(file: File)

    fun onCancel()
}
