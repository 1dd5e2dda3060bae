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

    val countryCode: String get() = Locale.getDefault().country

    /** Android 12 and later ask for the Bluetooth permission with the microphone. */
    fun requiresBluetoothPermission() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    fun getCallPermissions(): List<String> =
        listOf(Manifest.permission.RECORD_AUDIO) +
            if (requiresBluetoothPermission()) listOf(Manifest.permission.BLUETOOTH_CONNECT) else emptyList()

    fun hasPermission() = getCallPermissions().all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
}
