/*
 * Tracks one call in Rx subjects. Commands go to the VoIP engine keyed by callId, and the on*
 * callbacks feed the engine's reports into BehaviorSubjects for state and media modes, which the
 * getters expose as Flowables or Observables. An outgoing call first asks the server for its id in
 * startCall, so each command does nothing until callId is set; an incoming call starts Ringing.
 * Every state change goes to the state subject and, as a StateChange event, to the signals stream.
 * end() runs once: it releases the call through onEnd, then reports the talk time before Finished.
 */
package callsession

import android.content.Context
import android.os.SystemClock
import answering.AnswerableCall
import call.Call
import call.PhonePair
import device.DeviceManager
import engine.CallEvent
import freecall.FreeCall
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import jp.co.syribex.voipcall.core.AudioFilter
import jp.co.syribex.voipcall.core.AudioOutputDeviceType
import jp.co.syribex.voipcall.core.CallDisconnectCause
import jp.co.syribex.voipcall.core.NetworkConnectionManager
import jp.co.syribex.voipcall.core.VoIPEngine
import jp.co.syribex.voipcall.core.VoIPError
import jp.co.syribex.voipcall.core.video.VideoInputDeviceType
import media.CameraFacing
import org.reactivestreams.Publisher
import request.RequestManager

/**
 * One call, from its start to its end: its state and media modes follow what the engine reports
 * (CallManager hands each engine callback to the call it concerns); the commands go to the engine.
 * [callId] is the server's and the engine's id of the call: an outgoing call has it once the server
 * has answered call/outgoing. [T] is the request type of the manager that holds the call. Main thread.
 */
class ActiveCall<T>(
    private val call: Call,
    private val direction: CallDirection,
    var callId: String?,
    private val context: Context,
    private val engine: VoIPEngine,
    private val requestManager: RequestManager,
    private val deviceManager: DeviceManager,
    private val onEnd: (ActiveCall<T>) -> Unit
) : AnswerableCall, FailedCall, FreeCall {

    /** The audio level of the far party (0-3). */
    class AudioStats(private val level: Int) {
        fun level() = level
    }

    inner class Network {
        fun isAvailable() = NetworkConnectionManager.isConnected(context)
    }

    /**
     * The far party: contact.to for an outgoing call, contact.from for an incoming one; contact()
     * and record() both return it.
     */
    private val partner = if (direction == CallDirection.OUTGOING) call.contact.to else call.contact.from
    /**
     * Incoming calls start Ringing, so answer() works at once; outgoing ones stay Idle until
     * startCall moves them to Dialing.
     */
    private val state = BehaviorSubject.createDefault<CallState>(if (direction == CallDirection.INCOMING) CallState.Ringing else CallState.Idle)
    /**
     * An RxJava 3 subject, handed to RxJava 3 consumers by signals(), which puts the current state
     * first.
     */
    private val signals = io.reactivex.rxjava3.subjects.PublishSubject.create<CallEvent>()
    private val failureStates = PublishSubject.create<FailureState>()
    private val failures = PublishSubject.create<Failure>()
    private val errors = PublishSubject.create<Throwable>()
    /**
     * True means the mic is live; onAudioFilterChange stores the inverse of the MIC_MUTE filter.
     */
    private val mic = BehaviorSubject.createDefault(true)
    private val speaker = BehaviorSubject.createDefault(false)
    private val noiseCancel = BehaviorSubject.createDefault(false)
    private val volumeUp = BehaviorSubject.createDefault(false)
    private val video = BehaviorSubject.createDefault(false)
    private val videoOther = BehaviorSubject.createDefault(false)
    /**
     * True while our video runs but the far side's has not started; onVideoStart sets it and
     * onOtherVideo clears it.
     */
    private val videoOtherWait = BehaviorSubject.createDefault(false)
    /**
     * Publish subjects: late subscribers see no current value, unlike the BehaviorSubject modes
     * above.
     */
    private val otherMic = PublishSubject.create<Boolean?>()
    private val otherCamera = PublishSubject.create<Boolean>()
    private val videoRequests = PublishSubject.create<Unit>()
    private val videoRequestCancels = PublishSubject.create<Unit>()
    private val facing = BehaviorSubject.createDefault(CameraFacing.FRONT)
    /**
     * An incoming call counts as started already, so startCall() does nothing for it.
     */
    private var started = direction == CallDirection.INCOMING
    /**
     * Makes end() run once and makes startCall drop a server answer that arrives after the call
     * ended.
     */
    private var ended = false
    private var notified = false
    /**
     * Wall-clock ms set by onEstablished; 0 means the call never connected, which isConnected()
     * and the talkend report rely on.
     */
    private var talkStartedAt = 0L
    private var connectedAt = 0L

    fun contact(): PhonePair = partner

    fun direction() = direction

    /** True once the parties have talked. */
    fun isConnected() = talkStartedAt != 0L

    fun isStarted() = started

    /**
     * Calling and Talking count as active; Dialing, Ringing and Alerting do not.
     */
    fun isActive() = state.value is CallState.Calling || state.value is CallState.Talking

    fun isRinging() = state.value is CallState.Ringing || state.value is CallState.Alerting

    fun isVideoCall() = video.value!!

    fun isVideoSupported() = true

    fun network() = Network()

    /**
     * Null until the call has an id.
     */
    fun signalStrength(): Int? = callId?.let { engine.signalLevel(it) }

    /**
     * For example, strength 2 or 3 gives Good, 0 or 1 gives Poor, and no id gives Unknown.
     */
    fun connectionQuality() = ConnectionQuality.of(signalStrength())

    fun audioStats(): AudioStats? = callId?.let { engine.audioLevel(it) }?.let { AudioStats(it) }

    /** The talk start, in SystemClock.elapsedRealtime(). */
    fun connectedAt() = connectedAt

    /** The far party, as a call-end notice names it. */
    fun record(): PhonePair = partner

    /**
     * LATEST: a slow consumer skips to the newest state.
     */
    fun callState(): Flowable<CallState> = state.toFlowable(BackpressureStrategy.LATEST)

    /**
     * BUFFER keeps every transition, so the CallStreams filters miss none.
     */
    fun stateEvents(): io.reactivex.rxjava3.core.Observable<CallState> =
        io.reactivex.rxjava3.core.Observable.fromPublisher(state.toFlowable(BackpressureStrategy.BUFFER))

    /** The call's state changes (the current one first) and the engine's call events. */
    fun signals(): io.reactivex.rxjava3.core.Observable<CallEvent> = signals.startWithItem(CallEvent.StateChange(state.value!!))

    fun failureStates(): Flowable<FailureState> = failureStates.toFlowable(BackpressureStrategy.BUFFER)

    fun failures(): Observable<Failure> = failures

    /**
     * Carries startCall's server failures; each one also ends the call.
     */
    override fun errors(): Publisher<Throwable> = errors.toFlowable(BackpressureStrategy.BUFFER)

    fun micMode(): Flowable<Boolean> = mic.toFlowable(BackpressureStrategy.LATEST)

    fun speakerMode(): Flowable<Boolean> = speaker.toFlowable(BackpressureStrategy.LATEST)

    fun noiseCancelMode(): Flowable<Boolean> = noiseCancel.toFlowable(BackpressureStrategy.LATEST)

    fun volumeUpMode(): Flowable<Boolean> = volumeUp.toFlowable(BackpressureStrategy.LATEST)

    fun videoMode(): Flowable<Boolean> = video.toFlowable(BackpressureStrategy.LATEST)

    /**
     * Same source as videoMode().
     */
    fun videoActive(): Flowable<Boolean> = video.toFlowable(BackpressureStrategy.LATEST)

    fun videoActiveOther(): Flowable<Boolean> = videoOther.toFlowable(BackpressureStrategy.LATEST)

    fun videoActiveOtherWait(): Flowable<Boolean> = videoOtherWait.toFlowable(BackpressureStrategy.LATEST)

    /**
     * Emits false when the far side mutes and true when it unmutes.
     */
    fun otherMicMode(): Observable<Boolean?> = otherMic

    fun otherVideoCamera(): Observable<Boolean> = otherCamera

    fun videoRequests(): Observable<Unit> = videoRequests

    fun videoRequestCancels(): Observable<Unit> = videoRequestCancels

    fun cameraFacing(): Flowable<CameraFacing> = facing.toFlowable(BackpressureStrategy.LATEST)

    /** Asks the server for the call (call/outgoing), then hands it to the engine. */
    override fun startCall() {
        // Runs once per call.
        if (started) return
        started = true
        // Dialing is published before the request, while the server has not answered yet.
        setState(CallState.Dialing)
        // The answer is handled on the main thread, where the call's state lives.
        requestManager.api.postCallOutgoing(partner.number.number)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (ended) return@subscribe
                val outgoing = response.toEntity()
                val id = outgoing.callIdentifier.value
                // Set before engine.call, so later commands and hangUp reach the engine instead of
                // ending the call locally.
                callId = id
                val server = outgoing.callServerAddress
                // Passes the id, the partner's number, the call server's endpoint with its key,
                // and our connect id.
                engine.call(id, partner.number.number, server.ipAddress, server.port, server.connectKey, outgoing.callerServerConnectId)
            }, { error ->
                errors.onNext(error)
                // end(null) publishes no Disconnected, and since callId is still null, Finished
                // follows at once with no talkend report.
                end(null)
            })
    }

    override fun answer() {
        // Only a Ringing call can be answered; callId!! expects the incoming call to have been
        // built with its id.
        if (state.value !is CallState.Ringing) return
        // Stays Calling until the engine reports onEstablished.
        setState(CallState.Calling)
        engine.answer(callId!!)
    }

    override fun hangUp() {
        // With no id yet, the call ends here; if call/outgoing answers later, startCall sees ended
        // and drops the answer. With an id, the end arrives through onDisconnected.
        val id = callId
        if (id == null) end(CallDisconnectCause.HANGUP_SELF) else engine.hangUp(id)
    }

    fun endFreeCallTalk() = hangUp()

    override fun markNotified() {
        notified = true
    }

    /**
     * Passes the current mic value as the MIC_MUTE flag, so a live mic (true) asks to mute; the
     * mode changes only when onAudioFilterChange reports it.
     */
    fun toggleMic() = command { engine.setAudioFilter(it, AudioFilter.MIC_MUTE, mic.value!!) }

    /**
     * Asks for the opposite of the current mode; the subject changes only when the engine reports
     * the change back.
     */
    fun toggleNoiseCancel() = command { engine.setAudioFilter(it, AudioFilter.NOISE_CANCEL, !noiseCancel.value!!) }

    fun toggleVolumeUp() = command { engine.setAudioFilter(it, AudioFilter.SPEAKER_BOOST, !volumeUp.value!!) }

    fun toggleSpeaker() = command { engine.setSpeaker(it, !speaker.value!!) }

    /** Turns the speaker off, if it is on (a wired headset was plugged in). */
    fun speakerOff() {
        if (speaker.value!!) toggleSpeaker()
    }

    /**
     * Passes whether the back camera is current; facing changes only through onCameraChange.
     */
    fun switchCamera() = command { engine.switchCamera(it, facing.value == CameraFacing.BACK) }

    /**
     * Attaches each renderer the device manager has, as LOCAL and REMOTE, before starting video.
     */
    fun enableVideo() = command {
        deviceManager.localRenderer?.attach(engine, it, LOCAL)
        deviceManager.remoteRenderer?.attach(engine, it, REMOTE)
        engine.startVideo(it)
    }

    fun pauseVideo() = command { engine.pauseVideo(it) }

    fun resumeVideo() = command { engine.resumeVideo(it) }

    fun takeScreenshot() = command { engine.takeScreenshot(it) }

    // What the engine reports (through CallManager)

    fun onRinging() {
        // An incoming call is already Ringing, so only outgoing calls move to Alerting.
        if (direction == CallDirection.OUTGOING) setState(CallState.Alerting)
    }

    /**
     * Wall time feeds the talkend report; elapsedRealtime feeds connectedAt().
     */
    fun onEstablished() {
        talkStartedAt = System.currentTimeMillis()
        connectedAt = SystemClock.elapsedRealtime()
        setState(CallState.Talking)
    }

    fun onDisconnected(cause: CallDisconnectCause) = end(cause)

    /**
     * The MIC_MUTE filters are inverted into "mic live" values; filters not listed are ignored.
     */
    fun onAudioFilterChange(filter: AudioFilter, enable: Boolean) {
        when (filter) {
            AudioFilter.MIC_MUTE -> mic.onNext(!enable)
            AudioFilter.NOISE_CANCEL -> noiseCancel.onNext(enable)
            AudioFilter.SPEAKER_BOOST -> volumeUp.onNext(enable)
            AudioFilter.MIC_MUTE_OTHER -> otherMic.onNext(!enable)
            else -> Unit
        }
    }

    /**
     * Any output other than the built-in speaker reads as speaker off.
     */
    fun onAudioOutputDeviceChange(device: AudioOutputDeviceType) = speaker.onNext(device == AudioOutputDeviceType.BUILT_IN_SPEAKER)

    fun onVideoStart() {
        video.onNext(true)
        // For example, if the far side's video is off (false), wait becomes true.
        videoOtherWait.onNext(!videoOther.value!!)
    }

    fun onVideoRequest() = videoRequests.onNext(Unit)

    fun onVideoEnd() = videoRequestCancels.onNext(Unit)

    /**
     * The far side's video state settles the wait either way.
     */
    fun onOtherVideo(active: Boolean) {
        videoOther.onNext(active)
        otherCamera.onNext(active)
        videoOtherWait.onNext(false)
    }

    /**
     * Anything but BACK_CAMERA counts as the front camera.
     */
    fun onCameraChange(device: VideoInputDeviceType) = facing.onNext(if (device == VideoInputDeviceType.BACK_CAMERA) CameraFacing.BACK else CameraFacing.FRONT)

    /**
     * Passes the engine's event id and bytes on as they are.
     */
    fun onCallEvent(id: Int, data: ByteArray) = signals.onNext(CallEvent.Args(id, data))

    /**
     * Reports the error and an ERROR_SELF failure but leaves the call's state unchanged; nothing
     * here ends the call.
     */
    fun onError(error: VoIPError) {
        failures.onNext(Failure(error))
        failureStates.onNext(FailureState(CallDisconnectCause.ERROR_SELF))
    }

    /**
     * Drops the action while callId is null, for example an outgoing call still waiting for
     * call/outgoing.
     */
    private fun command(action: (String) -> Unit) {
        callId?.let(action)
    }

    /**
     * Each state goes to both streams, so callState() and signals() agree.
     */
    private fun setState(value: CallState) {
        state.onNext(value)
        signals.onNext(CallEvent.StateChange(value))
    }

    /**
     * Ends the call: the manager lets it go, Disconnected([cause]) follows (none when the server
     * refused the call), and Finished once the server has the talk time (call/talkend).
     */
    private fun end(cause: CallDisconnectCause?) {
        if (ended) return
        ended = true
        // onEnd runs before any state change, so the manager lets the call go first.
        onEnd(this)
        cause?.let { setState(CallState.Disconnected(it)) }
        // Without an id the server never issued the call, so Finished follows at once.
        val id = callId ?: return setState(CallState.Finished)
        // Sends the talk start in seconds (5,000,123 ms gives 5,000), or 0 if the call never
        // connected; Finished follows whether the report succeeds or fails.
        requestManager.api.getCallTalkend(id, talkStartedAt / 1000)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setState(CallState.Finished) }, { setState(CallState.Finished) })
    }

    private companion object {
        /**
         * Renderer slots passed to attach by enableVideo.
         */
        const val LOCAL = 0
        const val REMOTE = 1
    }
}
