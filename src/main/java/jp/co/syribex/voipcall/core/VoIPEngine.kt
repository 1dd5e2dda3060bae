package jp.co.syribex.voipcall.core

import android.content.Context
import android.view.SurfaceView
import android.view.TextureView
import dagger.hilt.android.qualifiers.ApplicationContext
import jp.co.syribex.voipcall.core.video.VideoViewAttachable
import jp.co.syribex.voipcall.core.video.VoIPVideoCallEventListener
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's access to the native VoIP engine (VoIPCore): calls and commands go to the engine, and the
 * engine reports back through the listeners set with [setListeners], on the main thread. Video views
 * attach to the engine through this object.
 */
@Singleton
class VoIPEngine @Inject constructor(@ApplicationContext context: Context) : VideoViewAttachable {
    private val soundManager = VoIPSoundManager(context)

    fun setListeners(listener: VoIPEventListener, videoListener: VoIPVideoCallEventListener) {
        VoIPCore.listener = listener
        VoIPCore.videoListener = videoListener
    }

    /** Connects to the call server that holds an incoming call for this device. */
    fun standby(ipAddress: String, port: Int, connectKey: String, connectId: String) =
        VoIPCore.connect(ipAddress, port, connectKey, connectId)

    fun call(callId: String, peer: String, ipAddress: String, port: Int, connectKey: String, connectId: String) =
        VoIPCore.dial(callId, peer, ipAddress, port, connectKey, connectId)

    fun answer(callId: String) = VoIPCore.answer(callId)

    fun hangUp(callId: String) = VoIPCore.disconnect(callId)

    fun setAudioFilter(callId: String, filter: AudioFilter, enable: Boolean) = VoIPCore.setAudioFilter(callId, filter, enable)

    fun setSpeaker(callId: String, on: Boolean) {
        soundManager.enableSpeakerPhone(on)
        VoIPCore.setAudioOutput(callId, if (on) AudioOutputDeviceType.BUILT_IN_SPEAKER else AudioOutputDeviceType.BUILT_IN_RECEIVER)
    }

    fun startVideo(callId: String) = VoIPCore.startVideo(callId)

    fun pauseVideo(callId: String) = VoIPCore.setVideoPaused(callId, true)

    fun resumeVideo(callId: String) = VoIPCore.setVideoPaused(callId, false)

    fun switchCamera(callId: String, front: Boolean) = VoIPCore.switchCamera(callId, front)

    fun takeScreenshot(callId: String) = VoIPCore.takeScreenshot(callId)

    fun signalLevel(callId: String): Int? = VoIPCore.signalLevel(callId)

    fun audioLevel(callId: String): Int? = VoIPCore.audioLevel(callId)

    override fun attachVideoView(roomId: String, requester: Int, view: SurfaceView) = VoIPCore.attachVideoView(roomId, requester, view)

    override fun attachVideoView(roomId: String, requester: Int, view: TextureView) = VoIPCore.attachVideoView(roomId, requester, view)
}
