package device

import android.Manifest
import android.os.Build
import javax.inject.Inject

/** What this device needs for calls. */
class DeviceManager @Inject constructor() {
    /** The runtime permissions a call needs: the microphone, and a Bluetooth headset's where required. */
    fun callPermissions(): List<String> =
        if (isBluetoothRequired()) listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        else listOf(Manifest.permission.RECORD_AUDIO)

    /** From Android 12 a call needs the permission to connect to Bluetooth headsets. */
    fun isBluetoothRequired() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
