package device

import valueobject.PhoneNumber
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import callsession.HeadsetState
import config.ConfigManager
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import jp.co.syribex.voipcall.core.video.VoIPVideoView
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/** The device's side of calling. */
@Singleton
class DeviceManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val configManager: ConfigManager
) {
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

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val phoneOffHook = PublishSubject.create<Unit>()
    private val headsetState = PublishSubject.create<HeadsetState>()

    /** Whether a call, the app's or the phone's, holds the audio. */
    fun isBusy() = isActive()

    /** Whether the phone itself is in a call. */
    fun isPhoneCall() = audioManager.mode == AudioManager.MODE_IN_CALL

    fun isRegistered() = configManager.isEnabled()

    /** Emits when the phone itself goes off hook. */
    fun phoneOffHookSubject(): Subject<Unit> = phoneOffHook

    fun headsetStateSubject(): Subject<HeadsetState> = headsetState

    /** Stores [number] as this install's number, where ConfigManager reads it ("config"/"number"). */
    fun updatePhoneNumber(number: PhoneNumber) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("number", number.number).apply()
    }

    /** The runtime permissions a call needs: the microphone, and a Bluetooth headset's where required. */
    fun callPermissions(): List<String> = getCallPermissions()

    /** From Android 12 a call needs the permission to connect to Bluetooth headsets. */
    fun isBluetoothRequired() = requiresBluetoothPermission()

    /** Whether the permissions of a video call (microphone and camera) are granted. */
    fun isPermissionGranted(context: Context): Boolean = listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        .all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    val language: String get() = Locale.getDefault().language

    /** The language the contact lists order and show names in. */
    val settings: String get() = language

    fun deviceContacts() = language

    fun getContactFilter() = language

    /** The system's document picker (Storage Access Framework) is there on every supported version. */
    fun supportsDocumentPicker() = true

    private var inputNumber = PhoneNumber.empty()

    var localRenderer: VoIPVideoView? = null
        private set
    var remoteRenderer: VoIPVideoView? = null
        private set

    fun requiresBluetooth() = requiresBluetoothPermission()

    /** The permissions a call needs. */
    fun requiredPermissions(): List<String> = getCallPermissions()

    /** True while a phone (not app) call holds the audio. */
    fun isOffHook() = isPhoneCall()

    @Suppress("DEPRECATION")
    fun isWiredHeadsetOn() = audioManager.isWiredHeadsetOn

    /** The number being typed on the keypad. */
    fun inputNumber() = inputNumber

    fun setInputNumber(number: PhoneNumber) {
        inputNumber = number
    }

    /** The views that show a call's video. */
    fun setLocalRenderer(view: VoIPVideoView) {
        localRenderer = view
    }

    fun setRemoteRenderer(view: VoIPVideoView) {
        remoteRenderer = view
    }
}
