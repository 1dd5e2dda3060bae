package call

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import callsession.ActiveCall
import callsession.CallDirection
import callsession.CallState
import callsession.HeadsetState
import config.ConfigManager
import contact.ContactDomainService
import dagger.hilt.android.qualifiers.ApplicationContext
import device.DeviceManager
import engine.CallEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import jp.co.syribex.callapp.infrastructure.receiver.HeadsetBroadcastReceiver
import jp.co.syribex.callapp.infrastructure.service.FreeCallService
import jp.co.syribex.voip01.view.activity.FreeCallActivity
import jp.co.syribex.voipcall.core.AudioDeviceControlEvent
import jp.co.syribex.voipcall.core.AudioFilter
import jp.co.syribex.voipcall.core.AudioOutputDeviceType
import jp.co.syribex.voipcall.core.CallAttributeType
import jp.co.syribex.voipcall.core.CallDisconnectCause
import jp.co.syribex.voipcall.core.CallServerState
import jp.co.syribex.voipcall.core.VoIPEngine
import jp.co.syribex.voipcall.core.VoIPError
import jp.co.syribex.voipcall.core.VoIPErrorCode
import jp.co.syribex.voipcall.core.VoIPErrorLevel
import jp.co.syribex.voipcall.core.VoIPEventListener
import jp.co.syribex.voipcall.core.video.VideoInputDeviceType
import jp.co.syribex.voipcall.core.video.VideoStreamEvent
import jp.co.syribex.voipcall.core.video.VoIPVideoCallEventListener
import request.ContactRequest
import request.RequestManager
import valueobject.CallIdentifier
import valueobject.ContactAddress
import valueobject.PhoneNumber
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Owns the call sessions of the app; [T] is the request type of its calls. It holds the current call
 * (one at a time) from its start to its end, starts the call service (and the call screen for a call
 * it places), and hands each engine callback to the call it concerns.
 */
@Singleton
class CallManager<T : Call> @Inject constructor(
    @ApplicationContext private val context: Context,
    private val engine: VoIPEngine,
    private val requestManager: RequestManager,
    private val deviceManager: DeviceManager,
    private val configManager: ConfigManager,
    private val contactDomainService: ContactDomainService
) : VoIPEventListener, VoIPVideoCallEventListener {
    val session = Session()

    private val current = MutableLiveData<ActiveCall<T>?>(null)
    private val events = PublishSubject.create<CallEvent>()
    private val sessions = Sessions()

    /** Registered for the length of each call: tells deviceManager when a wired headset is plugged in or out. */
    private val headsetReceiver = HeadsetBroadcastReceiver(deviceManager)

    init {
        engine.setListeners(this, this)
        // A wired headset plugged in during a call takes the sound from the speaker.
        deviceManager.headsetStateSubject().filter { it == HeadsetState.PLUGGED }.subscribe { current.value?.speakerOff() }
    }

    /**
     * The app's standing session for calls. reset() drops it, so the next start() begins afresh.
     */
    inner class Session {
        var isStarted = false
            private set

        fun start() {
            isStarted = true
        }

        fun reset() {
            isStarted = false
        }

        /** Drops the standing session's connections (the keep-alive service, while no call holds the audio). */
        fun stopAll() = reset()

        /** Asks the server for this device's call server (call/callserver) and connects the engine to it. */
        fun refresh() {
            requestManager.api.getCallCallserver().subscribe({
                val connection = it.toEntity()
                val server = connection.serverAddress
                engine.standby(server.ipAddress, server.port, server.connectKey, connection.connectId)
            }, { Log.w(TAG, "call server refresh failed", it) })
        }
    }

    /** The current call; active() is the same call, asked for by those that act on a live call. */
    inner class Sessions {
        fun current(): ActiveCall<T>? = this@CallManager.current.value

        fun active(): ActiveCall<T>? = current()
    }

    /** Places [request]: the call starts (call/outgoing) when the call screen asks for it. */
    fun startCall(request: T) {
        begin(ActiveCall(request, CallDirection.OUTGOING, null, context, engine, requestManager, deviceManager, ::release))
        ContextCompat.startForegroundService(context, Intent(context, FreeCallService::class.java))
        context.startActivity(Intent(context, FreeCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Picks up an incoming call that a push announced, at the call server the push names. */
    fun receiveCall(ipAddress: String, port: Int, connectKey: String, connectId: String, myNumber: String) =
        engine.standby(ipAddress, port, connectKey, connectId)

    fun get() = session

    fun connections() = session

    fun sessions() = sessions

    fun currentCall(): LiveData<ActiveCall<T>?> = current

    /** The state changes and events of every call. */
    fun stateChanges(): Observable<CallEvent> = events

    private fun begin(call: ActiveCall<T>) {
        current.value = call
        call.signals().subscribe(events::onNext)
        context.registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG).apply { addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY) })
    }

    private fun release(call: ActiveCall<T>) {
        if (current.value !== call) return
        current.value = null
        context.unregisterReceiver(headsetReceiver)
    }

    private fun find(callId: String) = current.value?.takeIf { it.callId == callId }

    override fun onCalled(callId: String, from: String, to: String, callServerUserId: String, attributes: Map<CallAttributeType, Any>) {
        if (current.value != null) return engine.hangUp(callId)
        val number = PhoneNumber(from)
        val caller = PhonePair(number, contactDomainService.findContact(number)?.address ?: ContactAddress.empty())
        val own = PhonePair(configManager.ownNumber(), configManager.ownAddress())
        @Suppress("UNCHECKED_CAST")
        val request = ContactRequest(UUID.randomUUID(), ContactPair(caller, own), false, Date(), CallIdentifier(callId)) as T
        begin(ActiveCall(request, CallDirection.INCOMING, callId, context, engine, requestManager, deviceManager, ::release))
        context.startService(Intent(context, FreeCallService::class.java))
    }

    override fun onMatching(callId: String, peer: String, upgraded: Date) {}

    override fun onEstablish(callId: String, peer: String) {
        find(callId)?.onEstablished()
    }

    override fun onDisconnect(callId: String, cause: CallDisconnectCause) {
        find(callId)?.onDisconnected(cause)
    }

    override fun onCallStateChange(callId: String, state: jp.co.syribex.voipcall.core.CallState) {
        if (state == jp.co.syribex.voipcall.core.CallState.RINGING) find(callId)?.onRinging()
    }

    override fun onCallServerStateChange(callServerState: CallServerState) {}

    override fun onAudioOutputDeviceChange(callId: String, deviceType: AudioOutputDeviceType) {
        find(callId)?.onAudioOutputDeviceChange(deviceType)
    }

    override fun onAudioDeviceControlEvent(callId: String, event: AudioDeviceControlEvent) {}

    override fun onAudioFilterChange(callId: String, filter: AudioFilter, enable: Boolean) {
        find(callId)?.onAudioFilterChange(filter, enable)
    }

    override fun onCallServerInfoRequest(callId: String) {}

    override fun onPushNotificationRequest(callId: String, script: String) {}

    override fun onCallEvent(callId: String, id: Int, data: ByteArray) {
        find(callId)?.onCallEvent(id, data)
    }

    override fun onError(callId: String, level: VoIPErrorLevel, type: VoIPError, code: VoIPErrorCode) {
        find(callId)?.onError(type)
    }

    override fun onCoreLog(callId: String, level: String, log: String) {
        Log.d(TAG, "$callId $level $log")
    }

    override fun onVideoCallEnd(address: String) {
        find(address)?.onVideoEnd()
    }

    override fun onVideoStreamEvent(videoInputAddress: String, rank: Int, event: VideoStreamEvent) {
        if (event == VideoStreamEvent.START || event == VideoStreamEvent.STOP) find(videoInputAddress)?.onOtherVideo(event == VideoStreamEvent.START)
    }

    override fun onVideoCallCalled(address: String) {
        find(address)?.onVideoRequest()
    }

    override fun onVideoCallStart(address: String, isVideoCall: Boolean) {
        if (isVideoCall) find(address)?.onVideoStart()
    }

    override fun onVideoCallResponse(address: String, isApproved: Boolean) {}

    override fun onVideoInputDeviceChange(videoInputAddress: String, inputDeviceType: VideoInputDeviceType) {
        find(videoInputAddress)?.onCameraChange(inputDeviceType)
    }

    private companion object {
        val TAG: String = CallManager::class.java.simpleName
    }
}

/** The end of each call (Finished). */
fun Observable<CallEvent>.filterCallState(): Observable<CallEvent.StateChange> =
    ofType(CallEvent.StateChange::class.java).filter { it.state is CallState.Finished }

/** The state changes alone. */
fun Observable<CallEvent>.toEvents(): Observable<CallEvent.StateChange> = ofType(CallEvent.StateChange::class.java)
