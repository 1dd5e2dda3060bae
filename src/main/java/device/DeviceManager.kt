package device

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/** The device's side of calling. */
@Singleton
class DeviceManager @Inject constructor(@ApplicationContext private val context: Context) {
    /** Whether a call (of this app or another) holds the audio. */
    fun isActive(): Boolean = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode != AudioManager.MODE_NORMAL

    val language: String get() = Locale.getDefault().language

    /** The language the contact lists order and show names in. */
    val settings: String get() = language

    fun deviceContacts() = language

    fun getContactFilter() = language

    /** Bluetooth headsets need their own permission from Android 12. */
    fun requiresBluetooth() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    fun requiredPermissions(): List<String> =
        listOf(Manifest.permission.RECORD_AUDIO) + if (requiresBluetooth()) listOf(Manifest.permission.BLUETOOTH_CONNECT) else emptyList()

    fun hasRequiredPermissions() = requiredPermissions().all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** The system's document picker (Storage Access Framework) is there on every supported version. */
    fun supportsDocumentPicker() = true
}
