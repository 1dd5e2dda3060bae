package device

import android.content.Context
import android.media.AudioManager
import callsession.HeadsetState
import config.ConfigManager
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import javax.inject.Inject
import javax.inject.Singleton

/** The state of the device as the calls see it: the audio, the phone's own calls, the headset. */
@Singleton
class DeviceManager @Inject constructor(
    @ApplicationContext context: Context,
    private val configManager: ConfigManager
) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val phoneOffHook = PublishSubject.create<Unit>()
    private val headsetState = PublishSubject.create<HeadsetState>()

    /** Whether a call, the app's or the phone's, holds the audio. */
    fun isBusy() = audioManager.mode != AudioManager.MODE_NORMAL

    /** Whether the phone itself is in a call. */
    fun isPhoneCall() = audioManager.mode == AudioManager.MODE_IN_CALL

    fun isRegistered() = configManager.isEnabled()

    /** Emits when the phone itself goes off hook. */
    fun phoneOffHookSubject(): Subject<Unit> = phoneOffHook

    fun headsetStateSubject(): Subject<HeadsetState> = headsetState
}
