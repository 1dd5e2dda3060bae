// A stand-in for the native VoIP engine (the library behind voipcall/core's jni peers) and for the call
// and relay servers it talks to; no native library is loaded. It keeps each call's state and raises, on
// the main thread, the VoIPEventListener and VoIPVideoCallEventListener callbacks that the engine would:
// incoming, ringing, established, disconnected with its cause, mic, speaker, video. A test or a run acts
// as the far party through FarParty.
package jp.co.syribex.voipcall.core

import android.os.Handler
import android.os.Looper
import android.view.View
import jp.co.syribex.voipcall.core.video.VideoInputDeviceType
import jp.co.syribex.voipcall.core.video.VoIPVideoCallEventListener

object VoIPCore {
    /** One call as the engine keeps it; [peer] is the far party's number. */
    class Call(val callId: String, val peer: String, val isIncoming: Boolean) {
        @Volatile var state = CallState.READY
        @Volatile var micMuted = false
        @Volatile var speaker = false
        @Volatile var noiseCancel = false
        @Volatile var speakerBoost = false
        @Volatile var video = false
        @Volatile var videoPaused = false
        @Volatile var screenshots = 0
        /** How the call ended; null while it lasts. */
        @Volatile var cause: CallDisconnectCause? = null
        val views = ArrayList<View>()
    }

    @Volatile var listener: VoIPEventListener? = null
    @Volatile var videoListener: VoIPVideoCallEventListener? = null
    private val calls = LinkedHashMap<String, Call>()
    private val waiting = ArrayDeque<Call>()

    @Synchronized
    fun call(callId: String): Call? = calls[callId]

    /** The call started last. */
    @Synchronized
    fun latest(): Call? = calls.values.lastOrNull()

    /** Connects to the call server; a call waiting there is delivered (onCalled). */
    @Synchronized
    fun connect(ipAddress: String, port: Int, connectKey: String, connectId: String) {
        val call = waiting.removeFirstOrNull() ?: return
        calls[call.callId] = call
        call.state = CallState.RINGING
        raise { onCalled(call.callId, call.peer, connectId, connectKey, emptyMap()) }
    }

    /** Places a call through the call server at [ipAddress]; the far party's phone starts ringing. */
    @Synchronized
    fun dial(callId: String, peer: String, ipAddress: String, port: Int, connectKey: String, connectId: String) {
        calls[callId] = Call(callId, peer, false).also { it.state = CallState.RINGING }
        raise { onCallStateChange(callId, CallState.RINGING) }
    }

    fun answer(callId: String) {
        establish(calls[callId] ?: return)
    }

    /** Ends the call from this side: refusing while an incoming call rings, hanging up otherwise. */
    fun disconnect(callId: String) {
        val call = calls[callId] ?: return
        end(call, if (call.isIncoming && call.state == CallState.RINGING) CallDisconnectCause.REFUSE_SELF else CallDisconnectCause.HANGUP_SELF)
    }

    fun setAudioFilter(callId: String, filter: AudioFilter, enable: Boolean) {
        val call = calls[callId] ?: return
        when (filter) {
            AudioFilter.MIC_MUTE -> call.micMuted = enable
            AudioFilter.NOISE_CANCEL -> call.noiseCancel = enable
            AudioFilter.SPEAKER_BOOST -> call.speakerBoost = enable
            else -> return
        }
        raise { onAudioFilterChange(callId, filter, enable) }
    }

    fun setAudioOutput(callId: String, device: AudioOutputDeviceType) {
        val call = calls[callId] ?: return
        call.speaker = device == AudioOutputDeviceType.BUILT_IN_SPEAKER
        raise { onAudioOutputDeviceChange(callId, device) }
    }

    fun startVideo(callId: String) {
        val call = calls[callId] ?: return
        call.video = true
        raiseVideo { onVideoCallStart(callId, true) }
    }

    fun setVideoPaused(callId: String, paused: Boolean) {
        calls[callId]?.let { it.videoPaused = paused }
    }

    fun switchCamera(callId: String, front: Boolean) {
        calls[callId] ?: return
        raiseVideo { onVideoInputDeviceChange(callId, if (front) VideoInputDeviceType.FRONT_CAMERA else VideoInputDeviceType.BACK_CAMERA) }
    }

    fun takeScreenshot(callId: String) {
        calls[callId]?.let { it.screenshots++ }
    }

    fun attachVideoView(roomId: String, requester: Int, view: View) {
        calls[roomId]?.views?.add(view)
    }

    /** Signal strength 0-3 while the call is connected. */
    fun signalLevel(callId: String): Int? = calls[callId]?.takeIf { it.state == CallState.CONNECTED }?.let { 3 }

    /** Audio level 0-3 of the far party while the call is connected. */
    fun audioLevel(callId: String): Int? = calls[callId]?.takeIf { it.state == CallState.CONNECTED }?.let { if (it.speakerBoost) 3 else 1 }

    private fun establish(call: Call) {
        if (call.state != CallState.RINGING) return
        call.state = CallState.CONNECTED
        raise { onEstablish(call.callId, call.peer) }
    }

    private fun end(call: Call, cause: CallDisconnectCause) {
        if (call.state == CallState.DISCONNECTED) return
        call.state = CallState.DISCONNECTED
        call.cause = cause
        raise { onDisconnect(call.callId, cause) }
    }

    private fun raise(callback: VoIPEventListener.() -> Unit) {
        Handler(Looper.getMainLooper()).post { listener?.callback() }
    }

    private fun raiseVideo(callback: VoIPVideoCallEventListener.() -> Unit) {
        Handler(Looper.getMainLooper()).post { videoListener?.callback() }
    }

    /** The party at the other end of the latest call. */
    object FarParty {
        /** Calls this device: the call waits at the call server until the app connects (a push tells it to). */
        fun ring(callId: String, from: String) = synchronized(VoIPCore) { waiting.addLast(Call(callId, from, true)) }

        fun answer() = establish(latest()!!)

        fun refuse() = end(latest()!!, CallDisconnectCause.REFUSE_OTHER)

        fun busy() = end(latest()!!, CallDisconnectCause.BUSY)

        fun hangUp() = end(latest()!!, CallDisconnectCause.HANGUP_OTHER)

        fun muteMic(muted: Boolean) {
            val callId = latest()!!.callId
            raise { onAudioFilterChange(callId, AudioFilter.MIC_MUTE_OTHER, muted) }
        }

        fun requestVideo() {
            val callId = latest()!!.callId
            raiseVideo { onVideoCallCalled(callId) }
        }
    }
}
