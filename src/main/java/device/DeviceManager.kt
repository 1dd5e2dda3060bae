package device

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.voipcall.core.video.VoIPVideoView
import valueobject.PhoneNumber
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the app needs from the device: its permissions, audio routes and phone state, the number being
 * typed on the keypad and the views that show a call's video.
 */
@Singleton
class DeviceManager @Inject constructor(@ApplicationContext private val context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var inputNumber = PhoneNumber.empty()

    var localRenderer: VoIPVideoView? = null
        private set
    var remoteRenderer: VoIPVideoView? = null
        private set

    /** From Android 12 a Bluetooth headset needs BLUETOOTH_CONNECT as well. */
    fun requiresBluetooth() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /** The permissions a call needs. */
    fun requiredPermissions(): List<String> =
        listOf(Manifest.permission.RECORD_AUDIO) + if (requiresBluetooth()) listOf(Manifest.permission.BLUETOOTH_CONNECT) else emptyList()

    fun hasPermission() = requiredPermissions().all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** True while a phone (not app) call holds the audio. */
    fun isOffHook() = audioManager.mode == AudioManager.MODE_IN_CALL

    fun isPhoneCall() = isOffHook()

    @Suppress("DEPRECATION")
    fun isWiredHeadsetOn() = audioManager.isWiredHeadsetOn

    fun inputNumber() = inputNumber

    fun setInputNumber(number: PhoneNumber) {
        inputNumber = number
    }

    fun setLocalRenderer(view: VoIPVideoView) {
        localRenderer = view
    }

    fun setRemoteRenderer(view: VoIPVideoView) {
        remoteRenderer = view
    }
}
