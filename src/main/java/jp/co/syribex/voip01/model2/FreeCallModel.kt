/*
 * Drives one free VoIP call from start to end. It receives callbacks from the native call engine
 * through VoIPViewProtocol and turns them into call-status changes, history records, server API
 * requests and published VoIPEvents. It also exposes the current state to the UI as observables
 * backed by BehaviorSubjects. An incoming call enters through onCalled, which moves the status
 * from WAIT to RECEIVE; answer or decline then either asks the server to accept the call and
 * starts audio, delay polling and receivers, or returns to WAIT. onMatching marks the start of
 * talk, and endTalk, reached from end, errors, timeout and disconnect, tears down audio, timers
 * and receivers and reports the talk summary once, because it does nothing while _callStatus is
 * already WAIT.
 */
package jp.co.syribex.voip01.model2

import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.support.v4.app.NotificationCompat
import android.telephony.TelephonyManager
import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.CallConnector
import jp.co.syribex.voip01.INameInfo
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.VoIPDefine
import jp.co.syribex.voip01.VoIPViewProtocol
import jp.co.syribex.voip01.history.History
import jp.co.syribex.voip01.dto.CallPartnerDto
import jp.co.syribex.voip01.domain.dto.PartnerNameResolver
import jp.co.syribex.voip01.domain.repository.ConfigRepository
import jp.co.syribex.voip01.config.ContactRepository
import jp.co.syribex.voip01.domain.repository.FreeCallRepository
import jp.co.syribex.voip01.config.HistoryRepository
import jp.co.syribex.voip01.infrastructure.event.EventPublisher
import jp.co.syribex.voip01.infrastructure.event.VoIPEvent
import jp.co.syribex.voip01.infrastructure.audio.AudioFocusManager
import jp.co.syribex.voip01.infrastructure.audio.BluetoothHelper
import jp.co.syribex.voip01.infrastructure.manager.NetworkConnectionManager
import jp.co.syribex.voip01.infrastructure.audio.NotificationHelper
import jp.co.syribex.voip01.infrastructure.receiver.NotificationBroadcastReceiver
import jp.co.syribex.voip01.infrastructure.receiver.UserSwitchBroadcastReceiver
import jp.co.syribex.voip01.model.SoundManager
import jp.co.syribex.voip01.presentation.service.VoIPService
import jp.co.syribex.voip01.util.BadgeUtil
import jp.co.syribex.voip01.util.DeviceUtil
import jp.co.syribex.voip01.util.StringUtil
import jp.co.syribex.voip01.util.VolumeUtil
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * VoIP内部モデルクラス
 */
class FreeCallModel(
    private val voipApp: VoIPApplication, private val freeCallRepository: FreeCallRepository,
    private val historyRepository: HistoryRepository, private val configRepository: ConfigRepository,
    private val contactRepository: ContactRepository
) : VoIPViewProtocol {
    /**
     * Period in milliseconds of the delay-check timer, so the network indicators refresh every 2
     * seconds.
     */
    private val INDICATOR_UPDATE_INTERVAL: Long = 2000
    private val TAG = FreeCallModel::class.simpleName
    /**
     * The class object is the monitor used by wakeupDisplay; it is one object for the whole class,
     * not per instance.
     */
    private val LOCK = FreeCallModel::class.java
    private val powerManager: PowerManager
    private val telephonyManager: TelephonyManager
    private val soundManager: SoundManager
    private val networkConnectionManager: NetworkConnectionManager
    private val audioFocusManager: AudioFocusManager
    /**
     * Wraps the native engine (voipRS) on which this model registers itself as delegate, and
     * carries responses and modes to the call server.
     */
    val callConnector: CallConnector

    /**
     * Created lazily by wakeupDisplay and reused afterwards; releaseWakeLock releases it but keeps
     * the object.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * True from playRingtone until stopRingtone, or until vibrate's phone-call branch clears it;
     * vibrate does nothing while it is false.
     */
    private var isRinging: Boolean = false
    /**
     * Non-null only between startDelayCheck and stopDelayCheck.
     */
    private var delayCountTimer: Timer? = null
    /**
     * Counts delay-check samples whose delay was 100 or more; endTalk sends it to the server and
     * resets it to 0.
     */
    private var delayCount: Int = 0
    /**
     * Created on the first startBluetoothReceive and kept for later calls, so its started flag
     * persists between them.
     */
    private var bluetoothHelper: BluetoothHelper? = null
    /**
     * Non-null only while registered, so unregisterUserSwitchReceiver can run repeatedly without
     * unregistering twice.
     */
    private var userSwitchReceiver: UserSwitchBroadcastReceiver? = null

    /**
     * Kotlin runs initializers in textual order, so callConnector is built here before the later
     * init block registers this model as its delegate; moving that block above this one would
     * touch an uninitialized property.
     */
    init {
        this.powerManager = this.voipApp.getSystemService(Context.POWER_SERVICE) as PowerManager
        this.telephonyManager = this.voipApp.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        this.soundManager = SoundManager(this.voipApp)
        this.networkConnectionManager = NetworkConnectionManager(this.voipApp)
        this.audioFocusManager = AudioFocusManager(this.voipApp)
        this.callConnector = CallConnector(this.voipApp, this.soundManager, this.networkConnectionManager)
    }

    /**
     * Each subject has a default, so .value is always set for readers such as isWaiting and
     * displayCallPartnerName, and a new subscriber at once receives the latest value.
     */
    private val _callPartnerDto: BehaviorSubject<CallPartnerDto> = BehaviorSubject.createDefault(CallPartnerDto())
    private val _micMode: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val _speakerMode: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val _noiseCancelMode: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val _volumeUpMode: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * The central call state; the is* properties and endTalk's guard all read it.
     */
    private val _callStatus: BehaviorSubject<CallStatus> = BehaviorSubject.createDefault(CallStatus.WAIT)
    private val _sockType: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
    private val _prevDelayTime: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
    private val _delayTime: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    /**
     * onCalled sets CALL_TYPE_RECEIVE; onMatching checks for CALL_TYPE_SEND to clear the dial pad
     * number.
     */
    var callType: Int = CALL_TYPE_RECEIVE
    /**
     * Epoch milliseconds set in onMatching; 0 means talk never started, which duration and
     * saveDuration treat as nothing to record.
     */
    var talkStartTime: Long = 0
    /**
     * Holds the message of the last type-1 error; onCalled clears it for each new incoming call.
     */
    var errorMessage: String? = null

    /**
     * Read-only views of the subjects: callers can subscribe but cannot push values.
     */
    val callPartnerDto: Observable<CallPartnerDto> = _callPartnerDto

    val micMode: Observable<Boolean> = _micMode

    val speakerMode: Observable<Boolean> = _speakerMode

    val noiseCancelMode: Observable<Boolean> = _noiseCancelMode

    val volumeUpMode: Observable<Boolean> = _volumeUpMode

    val callStatus: Observable<CallStatus> = _callStatus

    val sockType: Observable<Int> = _sockType

    val prevDelayTime: Observable<Int> = _prevDelayTime

    val delayTime: Observable<Int> = _delayTime

    /**
     * From here the engine calls onConnect, onCalled, onMatching and the other protocol methods on
     * this model.
     */
    init {
        this.callConnector.voipRS.setDelegate(this)
    }

    /**
     * For example, talkStartTime 10_000 and a current time of 75_500 give 65_500, which endTalk
     * truncates to 65 seconds.
     */
    val duration: Long
        get() = if (talkStartTime != 0L) System.currentTimeMillis() - talkStartTime else 0

    /**
     * 2 is TelephonyManager.CALL_STATE_OFFHOOK, so this is true while a regular phone call is
     * active.
     */
    val isPhoneCall: Boolean get() = 2 == telephonyManager.callState

    val isSending: Boolean get() = _callStatus.value == CallStatus.SEND

    val isTalking: Boolean get() = _callStatus.value == CallStatus.TALK

    val isReceiving: Boolean
        get() = _callStatus.value == CallStatus.RECEIVE

    val isWaiting: Boolean get() = _callStatus.value == CallStatus.WAIT

    /**
     * Uses the partner name in the app language and falls back to PartnerNameResolver.defaultName
     * when that name is empty.
     */
    val displayCallPartnerName: String
        get() {
            var callPartnerName = _callPartnerDto.value.getDisplayName(this.voipApp.getLanguage())
            if (callPartnerName.isEmpty()) {
                callPartnerName = PartnerNameResolver.defaultName(this._callPartnerDto.value)
            }
            return callPartnerName
        }

    /**
     * The engine reports that the connection is up, and the status becomes SEND.
     */
    override fun onConnect() {
        Log.d(TAG, "onConnect")
        this._callStatus.onNext(CallStatus.SEND)
        EventPublisher.publish(VoIPEvent.Connected())
    }

    /**
     * Only stores the call server state on the connector; nothing else reacts here.
     */
    override fun onCallserverState(status: Int) {
        Log.d(TAG, "onCallserverState:status=" + status)
        this.callConnector.callserverState = status
    }

    /**
     * errorType 1 ends the call: the message is kept in errorMessage, endTalk runs, and the
     * message picks the specific event. Any other type is only a notice that does not touch the
     * call.
     */
    override fun onError(errorType: Int, message: String) {
        Log.d(TAG, "onError:errorType=" + errorType + ", message=" + message)

        when (errorType) {
            1 -> {
                this.errorMessage = message
                this.endTalk()

                // Each known message is matched with or without a leading @; any other text
                // becomes a generic CallError.
                when (message) {
                    "@VoiceIncomming", "VoiceIncomming" -> EventPublisher.publish(VoIPEvent.IncomingError(message))
                    "@VoiceRefuse", "VoiceRefuse" -> EventPublisher.publish(VoIPEvent.RefuseError(message))
                    "@VoiceBusy", "VoiceBusy" -> EventPublisher.publish(VoIPEvent.BusyError(message))
                    "@VoiceNetworkFailed", "VoiceNetworkFailed" -> EventPublisher.publish(VoIPEvent.NetworkFailedError(message))
                    "@VoiceAudioFailed", "VoiceAudioFailed" -> EventPublisher.publish(VoIPEvent.AudioFailedError(message))
                    "@VoicePeerAudioError", "VoicePeerAudioError" -> EventPublisher.publish(VoIPEvent.PeerAudioError(message))
                    else -> EventPublisher.publish(VoIPEvent.CallError(message))
                }
            }
            else -> when (message) {
                "VoiceNoiseCancellerOff", "VoiceNoiseCancellerOn" -> {
                }
                else -> EventPublisher.publish(VoIPEvent.NoticeError(message))
            }
        }
    }

    /**
     * data is decoded with the platform default charset, both for the debug log of event type 3
     * and for the logcat line.
     */
    override fun onCallEvent(eventType: Int, data: ByteArray) {
        if (eventType == 3/*CALLEVENT_TYPE_DEBUG_LOG*/) {
            this.voipApp.debugModel.addLog(String(data))
        } else {
            Log.d(TAG, "onCallEvent:eventType=" + eventType + ", data=" + String(data))
        }
    }

    override fun onShowAbsence(historyId: String) {
        Log.d(TAG, "onShowAbsence:historyId=$historyId")
    }

    /**
     * Publishes RequestNS and asks the push API to notify the partner. pushModel keeps the last
     * history id and resets its counter when a new id appears; for example, requests for id A send
     * pushes with the counter going 0 to 1 to 2, and a third request for A sends nothing.
     */
    override fun onRequestNS(number: String, silent: String) {
        Log.d(TAG, "onRequestNS:number=$number, silent=$silent")
        EventPublisher.publish(VoIPEvent.RequestNS(silent))
        val pushModel = this.voipApp.getPushModel()
        val historyId = this._callPartnerDto.value.historyId
        if (pushModel.lastHistoryId != historyId) {
            pushModel.lastHistoryId = historyId
            pushModel.pushCount = 0
        }
        // at most two push requests per call
        if (pushModel.pushCount < 2) {
            val pushRepository = pushModel.pushRepository
            pushRepository.apiClient.pushPush(
                historyId, "", silent, VoIPApplication.getDeviceId(),
                pushRepository.voipApp.getUserToken(), VoIPApplication.getOsType(),
                VoIPApplication.getOsVersion(), VoIPApplication.getAppVersion(),
                pushRepository.voipApp.getLanguage(), VoIPApplication.getDeviceModel()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { throwable ->
                    Log.e(TAG, throwable.localizedMessage, throwable)
                })
            // Counted as soon as the request is made, so a push that later fails still uses up one
            // of the allowed attempts.
            pushModel.pushCount++
        }
    }

    /**
     * Without an account id, the background service is stopped in service mode and nothing else
     * happens. With an account and an empty history id, the standby API is called and its result
     * connects the connector. A non-empty history id does nothing here.
     */
    override fun onRequestCallserverInfo(historyId: String) {
        Log.d(TAG, "onRequestCallserverInfo:historyId=$historyId")
        if (StringUtil.isEmpty(configRepository.getAccountId())) {
            if (configRepository.isServiceMode()) {
                this.voipApp.stopService(Intent(this.voipApp, VoIPService::class.java))
            }
        } else {
            if (StringUtil.isEmpty(historyId)) {
                this.freeCallRepository.apiClient.callStandby(
                    VoIPApplication.getDeviceId(), freeCallRepository.voipApp.getUserToken(),
                    VoIPApplication.getOsType(), VoIPApplication.getOsVersion(),
                    VoIPApplication.getAppVersion(), freeCallRepository.voipApp.getLanguage(),
                    VoIPApplication.getDeviceModel()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        val status = result.status

                        // Only a success status connects to the returned server ip, port and key;
                        // any other status publishes the server's error text.
                        if (status == VoIPDefine.API_STATUS_SUCCESS) {
                            this@FreeCallModel.callConnector.connect(
                                result.results.ip_address,
                                result.results.port, result.results.connect_key
                            )
                            EventPublisher.publish(VoIPEvent.CallStandbySucceeded())
                        } else {
                            EventPublisher.publish(VoIPEvent.CallStandbyFailed(result.results.error))
                        }
                    },
                        { throwable ->
                            Log.e(TAG, throwable.localizedMessage, throwable)
                            // Network or parsing failures publish a generic HTTP error string in
                            // place of a server message.
                            val errorMessage = this.voipApp.getString(R.string.http_error)
                            EventPublisher.publish(VoIPEvent.CallStandbyFailed(errorMessage))
                        })
            }
        }
    }

    /**
     * Synchronized on this instance, so two onCalled invocations cannot interleave their history
     * writes and status changes.
     */
    @Synchronized
    override fun onCalled(number: String, historyId: String, nameInfo: INameInfo) {
        Log.d(
            TAG,
            "onCalled:number=" + number + ", historyId=" + historyId + ", nameInfo=" + nameInfo.publicName
        )

        this.callType = CALL_TYPE_RECEIVE
        this.errorMessage = null
        // A history id already stored means this call was seen before, so no new ringing is
        // started.
        val count = historyRepository.countByHistoryId(historyId)

        if (count > 0) {
            // resend the previous response to the call server
            val connector = this.callConnector
            Log.d(connector.tag, "reCsResponse:previousCsResponse=" + connector.previousCsResponse)
            // If no earlier response was recorded, nothing is sent.
            if (connector.previousCsResponse != null) {
                connector.voipRS.csResponse(connector.previousCsResponse!!)
            }
        } else {
            // Only a waiting model accepts a new call; in SEND, TALK or RECEIVE the call is
            // dropped without any response.
            if (this.isWaiting) {
                // ringFree is sent before the unknown-number check, so the server hears of a ring
                // even for calls rejected just below.
                this.ringFree(historyId, "1")

                // With reject-unknown on, a number absent from contacts gets response 7, the same
                // code decline sends, and no history row or Called event is produced.
                if (configRepository.isRejectUnknown()) {
                    if (contactRepository.findByNumber(number) == null) {
                        this._callStatus.onNext(CallStatus.WAIT)
                        this.callConnector.csResponse(7)
                        this.callConnector.setRingMode(0)

                        return
                    }
                }

                // Name fields come from the caller's public name info, so the history row has
                // names even for unknown numbers.
                val history = History()
                history.lastName = nameInfo.publicLastName; history.firstName = nameInfo.publicFirstName
                history.lastKana = nameInfo.indexLastName; history.firstKana = nameInfo.indexFirstName

                history.number = number
                history.historyId = historyId
                history.status = VoIPDefine.HISTORY_STATUS_INCOMING
                history.unreadFlg = true

                // The count is checked again right before writing: an existing row is updated,
                // otherwise a new one is inserted.
                if (historyRepository.countByHistoryId(historyId) > 0) {
                    historyRepository.update(history)
                } else {
                    historyRepository.insert(history)
                }

                // Reset, so a call that is never answered has no duration and saveDuration skips
                // it.
                this.talkStartTime = 0L

                val callPartner = CallPartnerDto()

                callPartner.historyId = historyId; callPartner.number = number
                val contactModel = contactRepository.findByNumber(number)

                // A saved contact's names take precedence over the names supplied by the caller.
                if (contactModel == null) {
                    callPartner.lastName = history.lastName; callPartner.firstName = history.firstName
                    callPartner.lastKana = history.lastKana; callPartner.firstKana = history.firstKana
                } else {
                    callPartner.lastName = contactModel.lastName; callPartner.firstName = contactModel.firstName
                    callPartner.lastKana = contactModel.lastKana; callPartner.firstKana = contactModel.firstKana
                }

                // The partner is pushed before the status, so observers reacting to RECEIVE
                // already see the new partner.
                this._callPartnerDto.onNext(callPartner)
                this._callStatus.onNext(CallStatus.RECEIVE)
                // Acknowledges the ringing call to the call server with response 6.
                this.callConnector.csResponse(6)
                EventPublisher.publish(VoIPEvent.Called())
            }
        }
    }

    /**
     * Mirrors the engine's noise-cancel state into the subject and publishes the change.
     */
    override fun onChangeNoiseCancel(on: Boolean) {
        Log.d(TAG, "onChangeNoiseCancel:on=$on")
        this._noiseCancelMode.onNext(on)
        EventPublisher.publish(VoIPEvent.NoiseCancelChanged(on))
    }

    /**
     * Both sides are connected: talk start is recorded, ring effects stop and audio focus is
     * taken; for outgoing calls the dial pad number is cleared.
     */
    override fun onMatching() {
        Log.d(TAG, "onMatching")

        this@FreeCallModel.talkStartTime = System.currentTimeMillis()
        this@FreeCallModel.releaseWakeLock()
        this@FreeCallModel.soundManager.stopRingbacktone()
        this@FreeCallModel.audioFocusManager.requestFocus()

        if (this.callType == CALL_TYPE_SEND) {
            this@FreeCallModel.voipApp.getDialModel().updateNumber("")
        }
        this@FreeCallModel._callStatus.onNext(CallStatus.TALK)
        EventPublisher.publish(VoIPEvent.Matched())
    }

    /**
     * Tells the server that the call rang on this device; success is ignored and only failures are
     * published, as RingFreeFailed.
     */
    fun ringFree(historyId: String, notificationType: String) {
        this.freeCallRepository.apiClient.callRingFree(
            historyId, notificationType, VoIPApplication.getDeviceId(),
            freeCallRepository.voipApp.getUserToken(), VoIPApplication.getOsType(),
            VoIPApplication.getOsVersion(), VoIPApplication.getAppVersion(),
            freeCallRepository.voipApp.getLanguage(), VoIPApplication.getDeviceModel()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { throwable ->
                Log.e(TAG, throwable.localizedMessage, throwable)
                val errorMessage = this.voipApp.getString(R.string.http_error)
                EventPublisher.publish(VoIPEvent.RingFreeFailed(errorMessage))
            })
    }

    /**
     * If the call was still ringing, it counts as missed: the ringtone stops, a missed-call
     * notification appears and the wake lock is released. saveDuration runs after endTalk and
     * still works, because endTalk does not clear talkStartTime.
     */
    override fun onDisconnect() {
        Log.d(TAG, "onDisconnect")
        if (this.isReceiving) {
            this.stopRingtone()
            this.displayAbsenceNotification()
            this.releaseWakeLock()
        }

        this.endTalk()
        EventPublisher.publish(VoIPEvent.Disconnected())
        // With the app in the background and not in service mode, the connector is switched to
        // call-server mode 2.
        if (!this.voipApp.isForeground()) {
            if (!this.configRepository.isServiceMode()) {
                this.callConnector.setCallserverMode(2)
            }
        }

        this.saveDuration()
    }

    /**
     * Same teardown and duration save as onDisconnect, without the missed-call handling.
     */
    override fun onTimeout() {
        Log.d(TAG, "onTimeout")
        this.endTalk()
        EventPublisher.publish(VoIPEvent.Timeout())
        this.saveDuration()
    }

    override fun onCsStopped() {
        Log.d(TAG, "onCsStopped")
    }

    /**
     * Writes talk start and end dates to the history row only when talk began; if no row exists
     * for the history id, nothing is saved.
     */
    private fun saveDuration() {
        if (this.talkStartTime != 0L) {
            val history = this.historyRepository.findByHistoryId(
                this@FreeCallModel._callPartnerDto.value.historyId
            )

            if (null != history) {
                history.talkStartDate = Date(this@FreeCallModel.talkStartTime)
                history.talkEndDate = Date(System.currentTimeMillis())
                historyRepository.update(history)
                EventPublisher.publish(VoIPEvent.DurationSaved())
            }
        }
    }

    /**
     * The user accepts the ringing call. Ringing and its notification stop, and the history row is
     * marked handled before the server is asked to accept. On success the engine is configured and
     * takes the call. On a refusal or a network error, the same rollback as decline runs, except
     * that it sends response 0.
     */
    fun answer() {
        this.stopRingtone()
        this@FreeCallModel.voipApp.notificationHelper.cancel()
        this@FreeCallModel.voipApp.getHistoryModel()
            .updateStatus(_callPartnerDto.value.historyId, VoIPDefine.HISTORY_STATUS_HANDLED)
        this.freeCallRepository.apiClient.callReceive(
            _callPartnerDto.value.historyId,
            VoIPApplication.getDeviceId(), freeCallRepository.voipApp.getUserToken(), VoIPApplication.getOsType(),
            VoIPApplication.getOsVersion(), VoIPApplication.getAppVersion(), freeCallRepository.voipApp.getLanguage(),
            VoIPApplication.getDeviceModel()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    val status = result.status

                    if (status == VoIPDefine.API_STATUS_SUCCESS) {
                        // Audio quality comes from config, then initMode resets mic, speaker,
                        // noise cancel and volume-up to their defaults for this call.
                        this@FreeCallModel.callConnector.setAudioQuality(this@FreeCallModel.configRepository.getAudioQuality())
                        this@FreeCallModel.initMode()
                        // Without a headset, the call starts on the speakerphone, and the subject
                        // is updated so the UI matches.
                        if (!DeviceUtil.isHeadsetConnected(this@FreeCallModel.voipApp)) {
                            this@FreeCallModel.callConnector.setSpeakerMode(true)
                            this@FreeCallModel._speakerMode.onNext(true)
                            this@FreeCallModel.stopBluetoothReceive()
                        }
                        this@FreeCallModel.startDelayCheck()
                        this@FreeCallModel.registerUserSwitchReceiver()
                        this@FreeCallModel.startBluetoothReceive()
                        this@FreeCallModel.setCallAudioMode()

                        val connector = this@FreeCallModel.callConnector
                        Log.d(connector.tag, "takeCall")
                        // Volume-up follows the user's setting here, overriding the false that
                        // initMode set just before.
                        connector.setVolumeUpMode(
                            VolumeUtil.isVolumeUp(connector.voipApp.getUserPreference().getVolumeUpSetting(), connector.voipApp)
                        )
                        connector.voipRS.takeCall()
                        EventPublisher.publish(VoIPEvent.AnswerSucceeded())
                    } else {
                        // The server refused: the status returns to WAIT and everything started
                        // for ringing is released, so a later call starts clean.
                        this@FreeCallModel._callStatus.onNext(CallStatus.WAIT)
                        this@FreeCallModel.callConnector.csResponse(0)
                        this@FreeCallModel.callConnector.setRingMode(0)
                        this@FreeCallModel.stopDelayCheck()
                        this@FreeCallModel.resetSound()
                        this@FreeCallModel.unregisterUserSwitchReceiver()
                        this@FreeCallModel.stopBluetoothReceive()

                        EventPublisher.publish(VoIPEvent.AnswerFailed(result.results.error))
                    }
                },
                {
                    this@FreeCallModel._callStatus.onNext(CallStatus.WAIT)
                    this@FreeCallModel.callConnector.csResponse(0)
                    this@FreeCallModel.callConnector.setRingMode(0)
                    this@FreeCallModel.stopDelayCheck()
                    this@FreeCallModel.resetSound()
                    this@FreeCallModel.unregisterUserSwitchReceiver()
                    this@FreeCallModel.stopBluetoothReceive()

                    val errorMessage = this.voipApp.getString(R.string.http_error)
                    EventPublisher.publish(VoIPEvent.AnswerFailed(errorMessage))
                })
    }

    /**
     * Rejects the ringing call: history is marked handled, the status becomes WAIT and response 7
     * is sent, then ringing, polling, audio and receivers are released. endTalk is not called, so
     * no talk-end report goes to the server.
     */
    fun decline() {
        this@FreeCallModel.voipApp.getHistoryModel()
            .updateStatus(this@FreeCallModel._callPartnerDto.value.historyId, VoIPDefine.HISTORY_STATUS_HANDLED)
        this@FreeCallModel._callStatus.onNext(CallStatus.WAIT)
        this@FreeCallModel.callConnector.csResponse(7)
        this@FreeCallModel.callConnector.setRingMode(0)
        this@FreeCallModel.stopRingtone()
        this@FreeCallModel.stopDelayCheck()
        this@FreeCallModel.resetSound()
        this@FreeCallModel.unregisterUserSwitchReceiver()
        this@FreeCallModel.stopBluetoothReceive()
        EventPublisher.publish(VoIPEvent.Declined())
    }

    /**
     * User hang-up: response 0 is sent and ringing stops, then endTalk does the remaining
     * teardown, which happens only when the status is not already WAIT.
     */
    fun end() {
        this@FreeCallModel.callConnector.csResponse(0)
        this@FreeCallModel.callConnector.setRingMode(0)
        this@FreeCallModel.stopRingtone()
        this@FreeCallModel.endTalk()
    }

    /**
     * Finds the configured ringtone by matching its value in config_ringtone_values and plays the
     * media at the same index in ringtone_medias; if the setting equals the third value, index 2
     * is used. A resource id of -1 plays nothing, but vibration still applies.
     */
    fun playRingtone() {
        this.audioFocusManager.requestFocus()
        Log.d(TAG, "playRingtone")

        val ringtoneValues = this.voipApp.getResources()
            .obtainTypedArray(R.array.config_ringtone_values)
        val ringtones = this.voipApp.getResources().obtainTypedArray(R.array.ringtone_medias)
        var i = 0
        while (i < ringtoneValues.length()) {
            if (ringtoneValues.getString(i) == configRepository.getRingtone()) break
            i++
        }

        // Set before vibrate, which does nothing unless isRinging is true.
        this.isRinging = true
        val ringtone = ringtones.getResourceId(i, -1)
        // Both TypedArrays are recycled only after the last read from them.
        ringtoneValues.recycle()
        ringtones.recycle()

        if (ringtone != -1) {
            this.soundManager.playRingtone(ringtone)
        }

        this.vibrate()
    }

    /**
     * During a regular phone call only one notification vibration runs and isRinging is cleared,
     * so later calls do nothing; otherwise it vibrates when vibration is enabled in config.
     */
    fun vibrate() {
        if (this.isRinging) {
            if (this.isPhoneCall) {
                this.soundManager.vibrateNoyify()
                this.isRinging = false
            } else if (configRepository.isVibrate()) {
                this.soundManager.vibrate(configRepository.isVibrate())
            }
        }
    }

    fun stopRingtone() {
        Log.d(TAG, "stopRingtone")
        this.soundManager.stopRingtone()
        // Audio focus is kept while talking, because onMatching requested it for the call.
        if (!this.isTalking) {
            this.audioFocusManager.abandonFocus()
        }
        this.isRinging = false
    }

    fun setCallAudioMode() {
        this.soundManager.setAudioMode(AudioManager.MODE_IN_COMMUNICATION)
    }

    /**
     * Releases any held lock, creates the lock once under LOCK and acquires it;
     * ACQUIRE_CAUSES_WAKEUP turns the screen on and ON_AFTER_RELEASE keeps it lit for a moment
     * after release.
     */
    fun wakeupDisplay() {
        this.releaseWakeLock()

        synchronized(LOCK) {
            Log.e(TAG, "wakeupDisplay")
            if (this.wakeLock == null) {
                this.wakeLock = this.powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.ON_AFTER_RELEASE or PowerManager.SCREEN_DIM_WAKE_LOCK,
                    TAG
                )
            }
        }
        this.wakeLock!!.acquire()
    }

    /**
     * Releases only a held lock, so extra calls or a never-created lock do nothing.
     */
    fun releaseWakeLock() {
        if (this.wakeLock != null && this.wakeLock!!.isHeld) {
            this.wakeLock!!.release()
        }
    }

    /**
     * Shows the missed-call notification only when a user id is set, but the badge is always
     * updated with the count of missed-call entries. A tap or a dismissal is delivered to
     * NotificationBroadcastReceiver with its own action.
     */
    fun displayAbsenceNotification() {
        val count = this.historyRepository.countAbsence()
        val notificationHelper = this.voipApp.notificationHelper
        val callPartner = this@FreeCallModel._callPartnerDto.value
        if (notificationHelper.voipApp.getUserPreference().getUser().id.isNotEmpty()) {
            val lang = notificationHelper.voipApp.getString(R.string.lang)
            val displayName = callPartner.getDisplayName(lang)
            val name = if (displayName.isEmpty()) PartnerNameResolver.defaultName(callPartner) else displayName
            val message = notificationHelper.voipApp.getString(R.string.free_call_absence_notify_message, name)
            val builder = NotificationCompat.Builder(notificationHelper.voipApp, 0.toByte())
            builder.setSmallIcon(R.drawable.notice_absence)
            builder.setLargeIcon(BitmapFactory.decodeResource(notificationHelper.voipApp.resources, R.drawable.app_icon))
            builder.setContentTitle("SkyPhone")
            builder.setContentText(message)
            builder.setTicker(message)
            builder.setWhen(System.currentTimeMillis())
            builder.b()
            builder.setAutoCancel(true)
            builder.c()
            // The count line is added only for two or more missed calls.
            if (count > 1) {
                builder.c(
                    notificationHelper.voipApp.getString(R.string.free_call_absence_count_notify_message, count)
                )
            }
            val clickIntent = Intent(notificationHelper.voipApp, NotificationBroadcastReceiver::class.java)
            clickIntent.action = NotificationBroadcastReceiver.ACTION_CLICK
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code;
            // click and delete stay distinct because their actions differ.
            builder.setContentIntent(PendingIntent.getBroadcast(notificationHelper.voipApp, 0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT))
            val deleteIntent = Intent(notificationHelper.voipApp, NotificationBroadcastReceiver::class.java)
            deleteIntent.action = NotificationBroadcastReceiver.ACTION_DELETE
            builder.setDeleteIntent(PendingIntent.getBroadcast(notificationHelper.voipApp, 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT))
            val manager = notificationHelper.voipApp.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // cancelAll removes every notification of the app, including an incoming-call one,
            // before posting the missed-call notification.
            manager.cancelAll()
            manager.notify(NotificationHelper.ABSENCE_NOTIFICATION_ID, builder.build())
        }
        BadgeUtil.updateBadge(this.voipApp, count)
    }

    /**
     * Sends the per-answer defaults to both the engine and the subjects, so the UI matches the
     * engine: mic on, speaker off, noise cancel on, volume-up off.
     */
    private fun initMode() {
        this.callConnector.setMicMode(true)
        this._micMode.onNext(true)

        this.callConnector.setSpeakerMode(false)
        this._speakerMode.onNext(false)

        this.callConnector.setNoiseCancelMode(true)
        this._noiseCancelMode.onNext(true)

        this.callConnector.setVolumeUpMode(false)
        this._volumeUpMode.onNext(false)
    }

    /**
     * The teardown path for a call. The WAIT guard means only the first call after a call started
     * sends the talk-end report; the status is set to WAIT first, so a nested call stops at the
     * guard.
     */
    fun endTalk() {
        val stat = this@FreeCallModel._callStatus.value
        if (stat != CallStatus.WAIT) {
            this@FreeCallModel._callStatus.onNext(CallStatus.WAIT)
            stopDelayCheck()
            unregisterUserSwitchReceiver()
            stopBluetoothReceive()
            resetSound()

            // For example, a duration of 65_500 ms is sent as 65; a call that never talked sends
            // 0.
            val duration = (this@FreeCallModel.duration / 1000L).toInt()
            val historyId = this@FreeCallModel._callPartnerDto.value.historyId
            // delayCount is copied and reset before the asynchronous request, so the next call
            // starts counting from 0.
            val delayCount = this@FreeCallModel.delayCount
            this@FreeCallModel.delayCount = 0
            val recvByteRate = this@FreeCallModel.callConnector.voipRS.recvByteRate
            this.freeCallRepository.apiClient.callTalkEnd(
                historyId, duration.toString(),
                delayCount.toString(), recvByteRate.toString(),
                VoIPApplication.getDeviceId(), freeCallRepository.voipApp.getUserToken(), VoIPApplication.getOsType(),
                VoIPApplication.getOsVersion(), VoIPApplication.getAppVersion(), freeCallRepository.voipApp.getLanguage(),
                VoIPApplication.getDeviceModel()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ },
                    { throwable ->
                        Log.e(TAG, throwable.localizedMessage, throwable)
                        val errorMessage = this.voipApp.getString(R.string.http_error)
                        EventPublisher.publish(VoIPEvent.TalkEndFailed(errorMessage))
                    })
            // TalkEnded is published right away and does not wait for the server's reply.
            EventPublisher.publish(VoIPEvent.TalkEnded())
        }
    }

    /**
     * Runs on the Timer's own thread, once immediately and then every 2000 ms. Each run publishes
     * the socket type, moves the current delay into prevDelayTime, reads a new delay and counts it
     * when it is 100 or more; samples of 80, 120 and 150 leave delayCount at 2.
     */
    private fun startDelayCheck() {
        this.delayCountTimer = Timer()
        this.delayCountTimer?.schedule(object : TimerTask() {
            override fun run() {
                this@FreeCallModel._sockType.onNext(this@FreeCallModel.callConnector.voipRS.sockType)

                this@FreeCallModel._prevDelayTime.onNext(this@FreeCallModel._delayTime.value)
                this@FreeCallModel._delayTime.onNext(this@FreeCallModel.callConnector.voipRS.delayTime)
                if (this@FreeCallModel._delayTime.value >= 100) {
                    this@FreeCallModel.delayCount++
                }
            }
        }, 0, INDICATOR_UPDATE_INTERVAL)
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why startDelayCheck always builds a new
     * one.
     */
    private fun stopDelayCheck() {
        Log.e(TAG, "stopDelayCheck")
        this.delayCountTimer?.cancel() //stop timer
        this.delayCountTimer = null
    }

    /**
     * Returns the audio to normal: focus abandoned, normal mode, microphone unmuted, speakerphone
     * off.
     */
    private fun resetSound() {
        this.audioFocusManager.abandonFocus()
        this.soundManager.setAudioMode(AudioManager.MODE_NORMAL)
        this.soundManager.enableMicrophoneMute(false)
        this.soundManager.enableSpeakerPhone(false)
    }

    /**
     * ACTION_USER_BACKGROUND needs API 17; below that no receiver is registered and
     * userSwitchReceiver stays null.
     */
    private fun registerUserSwitchReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val intentFilter = IntentFilter(Intent.ACTION_USER_BACKGROUND)
            this.userSwitchReceiver = UserSwitchBroadcastReceiver()
            this.voipApp.registerReceiver(this.userSwitchReceiver, intentFilter)
        }
    }

    private fun unregisterUserSwitchReceiver() {
        if (this.userSwitchReceiver != null) {
            this.voipApp.unregisterReceiver(this.userSwitchReceiver)
            this.userSwitchReceiver = null
        }
    }

    /**
     * Starts Bluetooth headset routing once while the adapter is enabled and the helper is not
     * started. Below Honeycomb, it registers for ACL connect, ACL disconnect and SCO state
     * updates, sets MODE_IN_CALL and starts the connect timer, but only if SCO is available
     * off-call. On newer versions it requests a headset profile proxy. Exceptions, including one
     * from a null adapter, are swallowed so that answering continues.
     */
    private fun startBluetoothReceive() {
        var available = true
        if (this.bluetoothHelper == null) {
            this.bluetoothHelper = BluetoothHelper(this@FreeCallModel.voipApp)
        }

        try {
            val helper = this.bluetoothHelper
            if (null != helper) {
                if (helper.bluetoothAdapter!!.isEnabled && !helper.started) {
                    // Set before the work; each branch below overwrites it with the real outcome.
                    helper.started = true
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        Log.d(helper.tag, "startBluetooth")
                        if (helper.bluetoothAdapter != null && helper.audioManager.isBluetoothScoAvailableOffCall) {
                            helper.context.registerReceiver(
                                helper.receiver,
                                IntentFilter("android.bluetooth.device.action.ACL_CONNECTED")
                            )
                            helper.context.registerReceiver(
                                helper.receiver,
                                IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED")
                            )
                            helper.context.registerReceiver(
                                helper.receiver,
                                IntentFilter("android.media.ACTION_SCO_AUDIO_STATE_UPDATED")
                            )
                            helper.audioManager.mode = AudioManager.MODE_IN_CALL
                            helper.modeChanged = true
                            helper.connectTimer.start()
                            helper.timerStarted = true
                        } else {
                            available = false
                        }
                        helper.started = available
                    } else {
                        Log.d(helper.tag, "startBluetooth11")
                        // started becomes true only when SCO is available off-call and the profile
                        // proxy request was accepted.
                        helper.started = helper.bluetoothAdapter != null &&
                                helper.audioManager.isBluetoothScoAvailableOffCall &&
                                helper.bluetoothAdapter!!.getProfileProxy(
                                    helper.context, helper.profileListener, BluetoothProfile.HEADSET
                                )
                    }
                }
            }
        } catch (ex: Exception) {
            // nop
        }
    }

    /**
     * A null helper is skipped, and exceptions from stop are ignored, just as in start.
     */
    private fun stopBluetoothReceive() {
        try {
            this@FreeCallModel.bluetoothHelper?.stop()
        } catch (ex: Exception) {
            // nop
        }
    }

    /**
     * WAIT is idle, RECEIVE is an incoming call ringing, SEND follows onConnect, and TALK follows
     * onMatching.
     */
    enum class CallStatus {
        SEND,
        TALK,
        RECEIVE,
        WAIT
    }

    /**
     * Values for callType; only CALL_TYPE_SEND changes behaviour, in onMatching.
     */
    companion object {
        val CALL_TYPE_SEND: Int = 0x01

        val CALL_TYPE_RECEIVE: Int = 0x02
    }
}
