package device

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import javax.inject.Inject
import javax.inject.Singleton

/** The device's side of calling. */
@Singleton
class DeviceManager @Inject constructor() {
    /** Whether the permissions of a video call (microphone and camera) are granted. */
    fun isPermissionGranted(context: Context): Boolean = listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        .all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
