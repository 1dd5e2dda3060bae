/*
 * Runs the free-call screen: it takes the current call session from CallManager, turns that
 * session's Rx streams into LiveData for the view, turns button taps into session calls, and
 * decides how the screen closes once the call disconnects. The lifecycle callbacks set the order.
 * onCreate binds the session and the call-long subscriptions kept in sessionDisposables. onResume
 * adds the screen-scoped polling, call-state and video-request subscriptions kept in disposables.
 * onPause clears those and releases the screen, and onDestroy clears the call-long set. One-shot
 * events go out through MutableEvent wrappers, and lasting UI state through MutableLiveData and
 * MediatorLiveData fields that are mostly written with postValue.
 */
package jp.co.syribex.voip01.viewmodel

import android.os.SystemClock

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.Timer
import java.util.concurrent.TimeUnit

import kotlin.concurrent.timerTask
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

import jp.co.syribex.skyphone.R
import jp.co.syribex.voipcall.core.CallDisconnectCause
import jp.co.syribex.voipcall.core.video.VoIPVideoView

import valueobject.ContactAddress
import valueobject.PhoneNumber

import screen.ScreenManager

import device.DeviceManager

import call.CallManager

import ads.AdState
import ads.AdsManager
import ads.InterstitialAdLoader
import ads.asAdStateFlow

import config.RemoteConfigService

import lock.ScreenLockMonitor

import callsession.ActiveCall
import callsession.CallDirection
import callsession.CallState
import callsession.ConnectionQuality
import callsession.connecting
import callsession.disconnected
import callsession.disconnectedByFailure
import callsession.ended
import callsession.finishing
import callsession.updates
import callsession.waiting

import callstatus.CallStatus
import callstatus.SignalLevel
import callstatus.TalkMode
import callstatus.VolumeLevel

import request.ContactRequest

import media.CameraFacing

import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEvent

import navigation.NavigationEvent
import resource.StringResolver
import errors.ErrorMapper
import livedata.asLiveData
import livedata.requireValue
import livedata.toLiveData
import event.MutableEvent
import answering.AnswerableCall
import freecall.FreeCall
import freecall.asErrorFlowable
import permission.PermissionStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The lifecycle overrides run only after the screen registers this instance as a lifecycle
 * observer. The session and every lateinit LiveData are assigned in onCreate, so reading them
 * before that throws UninitializedPropertyAccessException.
 */
@HiltViewModel
class FreeCallViewModel @Inject constructor(
    private val deviceManager: DeviceManager,
    private val callManager: CallManager<ContactRequest>,
    private val screenManager: ScreenManager,
    private val adsManager: AdsManager,
    private val interstitialAdLoader: InterstitialAdLoader,
    private val screenLockMonitor: ScreenLockMonitor,
    private val remoteConfigService: RemoteConfigService
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * 初期化
     */
    init {
        // This check only reports to Crashlytics and does not stop construction. onCreate repeats
        // the lookup, and that is where the session is actually bound or the screen is closed.
        if (callManager.sessions().current() == null) {
            FirebaseCrashlytics.getInstance().let { t ->
                t.log("Error init currentSession is Null")
                t.recordException(SessionNullException("init currentSession is Null"))
            }
        }
    }

    /**
     * Dispose管理
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Call-long subscriptions live from onCreate to onDestroy, while disposables covers resume to
     * pause. Keeping them apart lets onPause clear only the screen-scoped streams.
     */
    private val sessionDisposables: CompositeDisposable = CompositeDisposable()

    /**
     * 通話状態
     */
    private var currentStatus: CallStatus = CallStatus.INITIALIZED
    /**
     * Nothing in this class reassigns it, so updateVideoOverlay always sees true here.
     */
    private var isOutgoingPending: Boolean = true

    /**
     * Navigation イベント
     */
    private val navigationEvent = MutableEvent<NavigationEvent>()
    val navigationEvents: LiveData<NavigationEvent> = navigationEvent.asLiveData()

    /**
     * 権限管理
     */
    private val permissionEvent = MutableEvent<PermissionEvent>()
    val permissionEvents: LiveData<PermissionEvent> = permissionEvent.asLiveData()

    /**
     * イベント制御
     */
    private val muteEvent = MutableEvent<Boolean>()
    /**
     * Receives values written to muteEvent: toggleFullScreen writes the flipped ringing value, and
     * the other side's mic and camera callbacks write false.
     */
    val fullscreenEnabled: LiveData<Boolean> = muteEvent.asLiveData()
    private val cameraEvent = MutableEvent<Boolean>()
    /**
     * Mirrors every videoMode emission from the session, set in the onCreate subscription.
     */
    val statusBarDark: LiveData<Boolean> = cameraEvent.asLiveData()
    private val dialogEvent = MutableEvent<DialogCommand>()
    val dialogCommands: LiveData<DialogCommand> = dialogEvent.asLiveData()

    /**
     * 通信状態
     */
    private val connectionQualityState: MutableLiveData<ConnectionQuality> =
        MutableLiveData(ConnectionQuality.Unknown)
    /**
     * Written by the 500 ms poll in onCreate, which posts Unknown and then the session's quality
     * on each tick. postValue coalesces, so observers may see only the second value.
     */
    val connectionQualityLiveData: LiveData<ConnectionQuality> =
        connectionQualityState.asLiveData()

    /**
     * 通話状態
     */
    private val callStatusState: MutableLiveData<CallStatus> =
        MutableLiveData(currentStatus)
    /**
     * Starts at INITIALIZED. The connecting, waiting and timeout handlers set it, and once the
     * session is connected the 500 ms poll keeps re-posting currentStatus, so values from
     * showStatus override earlier ones.
     */
    val callStatusLiveData: LiveData<CallStatus> =
        callStatusState.asLiveData()

    /**
     * 通話の接続状態 (call-control view)
     */
    private val callStatusEvents: MutableLiveData<call.CallStatus> =
        MutableLiveData(call.CallStatus.Initial)
    /**
     * Moves through Initial, Connecting, Connected with the session's connectedAt, and Ended with
     * the disconnect cause, each step set by the matching callState subscription in onCreate.
     */
    val callStatus: LiveData<call.CallStatus> = callStatusEvents

    /**
     * ステータス表示の終了時刻
     */
    private var sessionStartTime: Long = 0

    /**
     * ステータス表示状態
     */
    private val signalState: MutableLiveData<Boolean> =
        MutableLiveData(false)
    /**
     * Set true in onCreate when the call is not yet connected. While connected, the poll sets it
     * to whether the deadline from showStatus is still ahead. For example, a deadline of 105000
     * gives true at 104500 and false at 105500.
     */
    val signalLiveData: LiveData<Boolean> =
        signalState.asLiveData()

    /**
     * 接続状態
     */
    private val signalLevelState: MutableLiveData<SignalLevel> =
        MutableLiveData(SignalLevel.HIGH)
    /**
     * Updated every 2 seconds in onResume from session.signalStrength through SignalLevel.fromInt.
     * The Prev field gets the reading before it, so the view can compare the old and new levels.
     */
    val signalLevelLiveData: LiveData<SignalLevel> =
        signalLevelState.asLiveData()

    /**
     * 接続状態
     */
    private val signalLevelPrevState: MutableLiveData<SignalLevel> =
        MutableLiveData(SignalLevel.HIGH)
    val signalLevelPrevLiveData: LiveData<SignalLevel> =
        signalLevelPrevState.asLiveData()

    /**
     * 音量状態
     */
    private val volumeLevelState: MutableLiveData<VolumeLevel> =
        MutableLiveData(VolumeLevel.LOW)
    /**
     * Filled the same way as the signal level, from session.audioStats().level() through
     * VolumeLevel.fromInt, with the Prev field holding the reading before.
     */
    val volumeLevelLiveData: LiveData<VolumeLevel> =
        volumeLevelState.asLiveData()

    /**
     * 音量状態
     */
    private val volumeLevelPrevState: MutableLiveData<VolumeLevel> =
        MutableLiveData(VolumeLevel.LOW)
    val volumeLevelPrevLiveData: LiveData<VolumeLevel> =
        volumeLevelPrevState.asLiveData()

    /**
     * 全画面表示の切り替え状態
     */
    private val ringingState: MutableLiveData<Boolean> =
        MutableLiveData(false)
    /**
     * Flipped by toggleFullScreen and reset to false whenever the other side changes mic or
     * camera. It also drives videoOverlaySource.
     */
    val ringingLiveData: LiveData<Boolean> =
        ringingState.asLiveData()

    private val nameState: MutableLiveData<String> =
        MutableLiveData()
    val nameLiveData: LiveData<String> =
        nameState

    /**
     * 広告状態
     */
    val adStateLiveData: LiveData<AdState<Unit>> =
        adsManager.adState().toLiveData()

    /**
     * ボタンの有効状態
     */
    private val answerEnabledState: MutableLiveData<Boolean> =
        MutableLiveData(true)
    /**
     * Every button flag starts true and is disabled when its handler runs. Answer and hang-up come
     * back after a 500 ms timer. Mic, speaker, noise cancel and volume up come back on the next
     * emission of the matching session mode stream.
     */
    val answerEnabledLiveData: LiveData<Boolean> =
        answerEnabledState.asLiveData()
    private val hangUpEnabledState: MutableLiveData<Boolean> =
        MutableLiveData(true)
    val hangUpEnabledLiveData: LiveData<Boolean> =
        hangUpEnabledState.asLiveData()
    private val micEnabledState: MutableLiveData<Boolean> =
        MutableLiveData(true)
    val micEnabledLiveData: LiveData<Boolean> =
        micEnabledState.asLiveData()
    private val speakerEnabledState: MutableLiveData<Boolean> =
        MutableLiveData(true)
    val speakerEnabledLiveData: LiveData<Boolean> =
        speakerEnabledState.asLiveData()
    private val noiseCancelEnabledState: MutableLiveData<Boolean> =
        MutableLiveData(true)
    val noiseCancelEnabledLiveData: LiveData<Boolean> =
        noiseCancelEnabledState.asLiveData()
    private val volumeUpEnabledState: MutableLiveData<Boolean> =
        MutableLiveData(true)
    val volumeUpEnabledLiveData: LiveData<Boolean> =
        volumeUpEnabledState.asLiveData()
    private val videoSupportedState: MutableLiveData<Boolean> =
        MutableLiveData(true)
    val videoSupportedLiveData: LiveData<Boolean> =
        videoSupportedState.asLiveData()
    private val talkingState: MutableLiveData<Boolean> =
        MutableLiveData(true)
    /**
     * Posted from the onResume callState subscription: true only while the state is Talking.
     */
    val talkingLiveData: LiveData<Boolean> =
        talkingState.asLiveData()

    private val videoOverlaySource: MediatorLiveData<Boolean> =
        MediatorLiveData()
    /**
     * Computed by updateVideoOverlay, which fires whenever videoActive or ringingLiveData changes;
     * onCreate adds both as sources.
     */
    val videoOverlayLiveData: LiveData<Boolean> =
        videoOverlaySource.asLiveData()

    private val videoSwapState: MutableLiveData<Boolean> =
        MutableLiveData(false)
    val videoSwapLiveData: LiveData<Boolean> =
        videoSwapState

    private val adBannerVisibleSource: MediatorLiveData<Boolean> =
        MediatorLiveData()
    /**
     * Recomputed by updateAdBannerVisible whenever the ad state changes or the remote config
     * adEnabled flow emits.
     */
    val adBannerVisibleLiveData: LiveData<Boolean> =
        adBannerVisibleSource.asLiveData()

    /**
     * The last raw readings, kept so the previous level can be posted before the new reading
     * overwrites them.
     */
    private var signalValue: Int = 0
    private var volumeValue: Int = 0

    /** --- --- --- --- --- --- --- --- --- --- --- --- ---
     * Call state
     * --- --- --- --- --- --- --- --- --- --- --- --- --- --- */
    private lateinit var session: ActiveCall<ContactRequest>

    /**
     * 通話状態
     */
    lateinit var talkMode: LiveData<TalkMode>
    /**
     * Assigned in onCreate together with talkMode; updateTalkMode posts into this instance.
     */
    private lateinit var talkModeSource: MediatorLiveData<TalkMode>

    /**
     * 通話品質
     */
    lateinit var callQualityVisibility: LiveData<Boolean>
    private lateinit var callQualitySource: MediatorLiveData<Boolean>
    private var isInitialized: Boolean = false

    /**
     * LiveData view of session.callState(), read by the call-quality and talk-mode mediators.
     */
    private lateinit var callState: LiveData<CallState>

    lateinit var videoActive: LiveData<Boolean>
    lateinit var videoActiveOther: LiveData<Boolean>
    lateinit var videoActiveOtherWait: LiveData<Boolean>

    /**
     * 相手情報
     */
    lateinit var name: MutableLiveData<ContactAddress>

    lateinit var number: MutableLiveData<PhoneNumber>

    /**
     * 発着信の向き
     */
    lateinit var isOutgoing: LiveData<Boolean>
    /**
     * Fixed in onCreate from session.direction(); nothing changes it afterwards, and isIncoming is
     * its complement for the two shown directions.
     */
    private lateinit var outgoingState: MutableLiveData<Boolean>
    lateinit var isIncoming: LiveData<Boolean>
    private lateinit var incomingState: MutableLiveData<Boolean>

    lateinit var speakerMode: LiveData<Boolean>
    lateinit var micMode: LiveData<Boolean>
    lateinit var videoMode: LiveData<Boolean>
    lateinit var noiseCancelMode: LiveData<Boolean>
    lateinit var volumeUpMode: LiveData<Boolean>

    var videoRendererLocal: VoIPVideoView? = null
    /**
     * Stored by setLocalView and setRemoteView. They stay null until the screen provides views.
     */
    var videoRendererRemote: VoIPVideoView? = null

    lateinit var cameraFacing: LiveData<CameraFacing>

    /**
     * --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---
     * public functions
     * --- --- --- --- --- --- --- --- --- --- --- --- --- --- */


    fun sendUnitData(unitId: String, data: String) {
        adsManager.onAdData(data)
    }

    fun openAd() {
        // AdsManager gets navigationEvent so it can emit navigation itself; the callback closes
        // the screen with Close.
        adsManager.open(navigationEvent) {
            navigationEvent.value = NavigationEvent.Close
        }
    }

    /**
     * 通知の応答ボタンから開かれた着信に応答する。
     */
    fun acceptIncomingCall() = answer()

    fun setLocalView(view: VoIPVideoView) {
        videoRendererLocal = view
    }

    fun setRemoteView(view: VoIPVideoView) {
        videoRendererRemote = view
    }

    /**
     * 広告を読み込み直す。
     */
    fun retry() = interstitialAdLoader.load()

    /**
     * 着信に応答する。
     */
    fun answer() {
        // The 500 ms timer runs on its own thread, so postValue is needed to re-enable the button.
        // Cancelling the timer inside the task ends that thread. The button comes back even when
        // the off-hook branch returns early.
        answerEnabledState.postValue(false)
        val timer = Timer()
        timer.schedule(timerTask {
            answerEnabledState.postValue(true)
            timer.cancel()
        }, 500)

        // While the device reports off-hook, the call is not answered and an error dialog is shown
        // instead.
        if (deviceManager.isOffHook()) {
            navigationEvent.value =
                NavigationEvent.ShowErrorDialog(
                    StringResolver.resolve(R.string.free_call_offhook_error)
                )
            return
        }
        // Answering waits for the screen's permission result and runs only on GRANTED; any other
        // status leaves the call ringing. The session must be an AnswerableCall for this cast.
        permissionEvent.value = PermissionEvent.CallEvent {
            if (it == PermissionStatus.GRANTED) {
                (session as AnswerableCall).answer()
            }
        }
    }

    /**
     * 通話を切断する。
     */
    fun hangUp() {
        // Same 500 ms debounce as answer, but with no off-hook or permission check before hanging
        // up.
        hangUpEnabledState.postValue(false)
        val timer = Timer()
        timer.schedule(timerTask {
            hangUpEnabledState.postValue(true)
            timer.cancel()
        }, 500)

        (session as AnswerableCall).hangUp()
    }

    /**
     * マイクを切り替える。
     */
    fun toggleMic() {
        // The button stays disabled until session.micMode() emits; the onCreate subscription then
        // re-enables it.
        micEnabledState.postValue(false)
        session.toggleMic()
    }

    /**
     * ノイズキャンセルを切り替える。
     */
    fun toggleNoiseCancel() {
        noiseCancelEnabledState.postValue(false)
        session.toggleNoiseCancel()
    }

    /**
     * スピーカーを切り替える。
     */
    fun toggleSpeaker() {
        // With a wired headset connected the tap is ignored, and the speaker button state is left
        // untouched.
        if (deviceManager.isWiredHeadsetOn()) {
            return
        }
        speakerEnabledState.postValue(false)
        session.toggleSpeaker()
    }

    /**
     * カメラを反転する。
     */
    fun switchCamera() {
        session.switchCamera()
    }

    /**
     * 広告の表示可否を更新する。
     */
    private fun updateAdBannerVisible() {
        // A null ad state counts as not failed. For example, Loaded with adEnabled true gives
        // true, while Failed gives false whatever the config says.
        val showAds = adStateLiveData.value !is AdState.Failed && remoteConfigService.adEnabled().value
        adBannerVisibleSource.postValue(showAds)
    }

    /**
     * スクリーンショット
     */
    fun takeScreenshot() {
        session.takeScreenshot()
    }

    override fun onResume(owner: LifecycleOwner) {
        // When onCreate found no session, nothing is subscribed here.
        if (!::session.isInitialized) {
            return
        }
        // Held while the call screen is in front; onPause releases it.
        screenManager.acquire()
        // On every call state, the mic, noise cancel and volume-up buttons are enabled only while
        // Talking. This can override the re-enable that the mode streams give in onCreate.
        disposables.add(
            session.callState().subscribe { state ->
                val isTalking = state is CallState.Talking
                talkingState.postValue(isTalking)
                micEnabledState.postValue(isTalking)
                noiseCancelEnabledState.postValue(isTalking)
                volumeUpEnabledState.postValue(isTalking)
            }
        )

        // Observable.interval emits on RxJava's computation scheduler, hence postValue. A null
        // reading skips that update and keeps the previous levels. For example, signalValue 3
        // followed by a reading of 1 posts prev fromInt(3) and current fromInt(1).
        Observable.interval(2L, TimeUnit.SECONDS)
            .subscribeBy(onNext = {
                session.signalStrength()?.let {
                    signalLevelPrevState.postValue(SignalLevel.fromInt(signalValue))
                    signalValue = it
                    signalLevelState.postValue(SignalLevel.fromInt(signalValue))
                }
                session.audioStats()?.let {
                    volumeLevelPrevState.postValue(VolumeLevel.fromInt(volumeValue))
                    volumeValue = it.level()
                    volumeLevelState.postValue(VolumeLevel.fromInt(volumeValue))
                }
            })
            .addTo(disposables)

        // A video request from the other side opens a confirm dialog. OK goes through enableVideo,
        // so the camera permission is still asked; Cancel only dismisses.
        session.videoRequests()
            .subscribeBy(onNext = {
                dialogEvent.value =
                    DialogCommand.ShowCommand(
                        StringResolver.resolve(R.string.free_call_video_confirm_message),
                        R.string.free_call_video_confirm_ok, {
                            enableVideo()
                        }, R.string.free_call_video_confirm_cancel, {
                            dialogEvent.value = DialogCommand.DismissCommand
                        })
            })
            .addTo(disposables)
        // If the other side withdraws its request, the open confirm dialog is dismissed.
        session.videoRequestCancels()
            .subscribeBy(onNext = {
                dialogEvent.value = DialogCommand.DismissCommand
            })
            .addTo(disposables)

        isInitialized = false

        // Pairs with pauseVideo in onPause, so a video call restarts its video each time the
        // screen returns.
        if (session.isVideoCall()) {
            session.resumeVideo()
        }
    }

    /**
     * 通話品質の表示可否を更新する。
     */
    private fun updateCallQualityVisibility() {
        // Both sources must have emitted before anything is posted. For example, videoMode false
        // while Talking gives true, and videoMode true gives false in any state.
        if (callState.value == null) {
            return
        }
        if (videoMode.value == null) {
            return
        }
        callQualitySource.postValue(
            !videoMode.requireValue()
                    && (callState.requireValue() is CallState.Talking)
        )
    }

    /**
     * ビデオ通話を有効にする。
     */
    fun enableVideo() {
        // Video is enabled only after the permission result comes back GRANTED.
        permissionEvent.value = PermissionEvent.VideoEvent {
            if (it == PermissionStatus.GRANTED) {
                session.enableVideo()
            }
        }
    }

    /**
     * ビデオ表示の重ね表示状態を更新する。
     */
    private fun updateVideoOverlay() {
        // Waits until both sources have values. With isOutgoingPending true, the overlay shows
        // exactly when video is active and ringing is false.
        if (videoActive.value == null) {
            return
        }
        if (ringingLiveData.value == null) {
            return
        }
        videoOverlaySource.postValue(
            isOutgoingPending
                    && !ringingLiveData.requireValue()
                    && videoActive.requireValue()
        )
    }

    fun onVideoViewClick() {
    }

    /**
     * Only for video calls. Both requireValue reads see the old value because postValue applies
     * later. For example, ringing false sets the event and ringing both to true.
     */
    fun toggleFullScreen() {
        if (ringingLiveData.value == null) {
            return
        }
        if (session.isVideoCall()) {
            muteEvent.value = !ringingLiveData.requireValue()
            ringingState.postValue(!ringingLiveData.requireValue())
        }
    }

    private fun updateTalkMode() {
        if (callState.value == null) {
            return
        }
        if (videoMode.value == null) {
            return
        }
        // States before connection map to INCOMING or OUTGOING by call direction. In-call states
        // map to VIDEO_TALK or TALK by videoMode. Every other state, such as a disconnected one,
        // falls back to INIT.
        talkModeSource.postValue(
            when (callState.requireValue()) {
                is CallState.Dialing,
                is CallState.Ringing,
                is CallState.Alerting,
                is CallState.Calling
                ->
                    if (session.direction() == CallDirection.INCOMING) {
                        TalkMode.INCOMING
                    } else {
                        TalkMode.OUTGOING
                    }

                is CallState.Talking,
                is CallState.OnHold,
                is CallState.Muted,
                is CallState.Reconnecting
                ->
                    if (videoMode.value!!) {
                        TalkMode.VIDEO_TALK
                    } else {
                        TalkMode.TALK
                    }

                else -> TalkMode.INIT
            }
        )
    }

    /**
     * 通話画面を閉じる。
     */
    private fun navigateBack() {
        navigationEvent.value = NavigationEvent.Back
    }

    fun toggleVolumeUp() {
        // Re-enabled by the session.volumeUpMode() subscription in onCreate once the mode emits.
        volumeUpEnabledState.postValue(false)
        session.toggleVolumeUp()
    }

    /**
     * 通話終了後にインタースティシャル広告を表示する。
     */
    private fun showInterstitialAd() {
        // The screen receives a block to run. Inside it navigateBack is launched on
        // lifecycleScope, so the screen closes only when the screen executes that block.
        navigationEvent.value = NavigationEvent.RunWithActivity {
            lifecycleScope.launch {
                navigateBack()
            }
        }
    }

    /**
     * 相手側の状態をしばらく表示する。
     */
    private fun showStatus(status: CallStatus) {
        // The deadline is 5000 ms ahead on the elapsedRealtime clock, which keeps counting through
        // deep sleep. For example, at 100000 the status shows until the poll passes 105000.
        sessionStartTime = SystemClock.elapsedRealtime() + 5000
        currentStatus = status
    }

    override fun onPause(owner: LifecycleOwner) {
        // clear rather than dispose keeps the CompositeDisposable usable for the next onResume.
        // release pairs with the acquire in onResume.
        if (::session.isInitialized && session.isVideoCall()) {
            session.pauseVideo()
        }
        disposables.clear()
        screenManager.release()
    }

    override fun onCreate(owner: LifecycleOwner) {
        // With no current session the screen is reported and closed, and every lateinit field
        // stays unassigned.
        val currentSession = callManager.sessions().current()
        if (currentSession == null) {
            FirebaseCrashlytics.getInstance().let { t ->
                t.log("Error onCreate currentSession is Null")
                t.recordException(SessionNullException("onCreate currentSession is Null"))
            }
            navigateBack()
            return
        }
        session = currentSession
        // The contact name and number are read once here; later contact changes are not tracked.
        name = MutableLiveData(session.contact().name())
        number = MutableLiveData(session.contact().number())
        micMode = session.micMode().toLiveData()
        speakerMode = session.speakerMode().toLiveData()
        noiseCancelMode = session.noiseCancelMode().toLiveData()
        volumeUpMode = session.volumeUpMode().toLiveData()
        callState = session.callState().toLiveData()
        videoMode = session.videoMode().toLiveData()
        videoActive = session.videoActive().toLiveData()
        videoActiveOther = session.videoActiveOther().toLiveData()
        videoActiveOtherWait = session.videoActiveOtherWait().toLiveData()

        // Either source recomputes the visibility, and updateCallQualityVisibility waits until
        // both have values.
        val qualitySource = MediatorLiveData<Boolean>()
        qualitySource.addSource(callState) { updateCallQualityVisibility() }
        qualitySource.addSource(videoMode) { updateCallQualityVisibility() }
        callQualitySource = qualitySource
        callQualityVisibility = qualitySource.asLiveData()

        val modeSource = MediatorLiveData<TalkMode>()
        // Seeded with INIT so observers get a mode before callState first emits.
        modeSource.value = TalkMode.INIT
        modeSource.addSource(callState) { updateTalkMode() }
        modeSource.addSource(videoMode) { updateTalkMode() }
        talkModeSource = modeSource
        talkMode = modeSource.asLiveData()

        cameraFacing = session.cameraFacing().toLiveData()

        videoOverlaySource.addSource(videoActive) { updateVideoOverlay() }
        // videoOverlaySource outlives a single onCreate, and MediatorLiveData.addSource throws
        // IllegalArgumentException when the same source is added again with a different observer.
        // Removing it first lets onCreate run more than once.
        videoOverlaySource.removeSource(ringingLiveData)
        videoOverlaySource.addSource(ringingLiveData) { updateVideoOverlay() }

        outgoingState = MutableLiveData(session.direction() == CallDirection.OUTGOING)
        isOutgoing = outgoingState.asLiveData()
        incomingState = MutableLiveData(session.direction() == CallDirection.INCOMING)
        isIncoming = incomingState.asLiveData()

        // Same remove-then-add guard as the video overlay, since adStateLiveData is also a field
        // that persists.
        adBannerVisibleSource.removeSource(adStateLiveData)
        adBannerVisibleSource.addSource(adStateLiveData) { updateAdBannerVisible() }
        remoteConfigService.adEnabled()
            .onEach { updateAdBannerVisible() }
            .launchIn(viewModelScope)

        // Failure disconnects are taken only until a normal disconnect emits, so the merged stream
        // below handles the end of the call from whichever comes first.
        val disconnected = session.callState().disconnected()
        val failureDisconnected = session.failureStates().disconnectedByFailure()
            .takeUntil(disconnected)
            .flatMap { Flowable.just(it) }

        // Both status channels switch to connecting; the call-control status uses Connecting.
        session.callState().connecting()
            .subscribeBy(onNext = {
                callStatusState.postValue(CallStatus.CONNECTING)
                callStatusEvents.postValue(call.CallStatus.Connecting)
            })
            .addTo(sessionDisposables)
        // Talking carries session.connectedAt() into Connected so the view can time the call.
        session.callState().filter { it is CallState.Talking }
            .subscribeBy(onNext = {
                callStatusEvents.postValue(call.CallStatus.Connected(session.connectedAt()))
            })
            .addTo(sessionDisposables)
        // Without network the screen is closed, yet the sending or receiving status is still
        // posted afterwards.
        session.callState().waiting()
            .subscribeBy(onNext = {
                if (!session.network().isAvailable()) {
                    navigateBack()
                }
                if (session.direction() == CallDirection.OUTGOING) {
                    callStatusState.postValue(CallStatus.SENDING)
                } else {
                    callStatusState.postValue(CallStatus.RECEIVING_FREE)
                }
            })
            .addTo(sessionDisposables)
        session.callState().finishing()
            .subscribeBy(onNext = { })
            .addTo(sessionDisposables)

        // Each disconnect first sets Ended with its cause, then picks an exit. Errors, timeouts
        // and unknown causes close after 3 seconds. A remote hang-up waits 3 seconds before the
        // ad-or-close choice, while a local hang-up makes it at once. A refusal or busy signal
        // from the other side shows an alert that closes on dismissal. The empty catch ends the
        // collector without surfacing errors.
        Flowable.merge(disconnected, failureDisconnected).asFlow()
            .onEach { state ->
                callStatusEvents.value = call.CallStatus.Ended(Result.success(state.cause()))
                // 3秒後に処理を実行する
                fun delayedAction(action: () -> Unit) {
                    viewModelScope.launch {
                        delay(3.seconds)
                        action()
                    }
                }

                fun delayedBack() {
                    delayedAction { navigateBack() }
                }

                // 広告が読み込み済みで画面ロック中でなければ広告を表示し、それ以外は画面を閉じる
                fun backOrShowAd(isLock: Boolean) {
                    // Reaching showInterstitialAd needs a connected session, a Loaded ad state and
                    // an unlocked screen; any other combination closes right away.
                    if (session.isConnected() && adStateLiveData.value is AdState.Loaded && !isLock) {
                        showInterstitialAd()
                    } else {
                        navigateBack()
                    }
                }

                // The lock state is captured at disconnect time, so the delayed remote-hang-up
                // branch does not re-read it 3 seconds later.
                val isLock = screenLockMonitor.isLocked().value
                when (state.cause()) {
                    CallDisconnectCause.UNKNOWN -> delayedBack()
                    CallDisconnectCause.HANGUP_OTHER -> delayedAction { backOrShowAd(isLock) }
                    CallDisconnectCause.HANGUP_SELF -> backOrShowAd(isLock)
                    CallDisconnectCause.REFUSE_OTHER ->
                        navigationEvent.value =
                            NavigationEvent.ShowAlert(StringResolver.resolve(R.string.VoiceRefuse)) {
                                navigateBack()
                            }
                    CallDisconnectCause.REFUSE_SELF -> navigateBack()
                    CallDisconnectCause.BUSY ->
                        navigationEvent.value =
                            NavigationEvent.ShowAlert(StringResolver.resolve(R.string.VoiceBusy)) {
                                navigateBack()
                            }
                    // Only outgoing calls show TIMEOUT for 3 seconds; incoming timeouts close at
                    // once.
                    CallDisconnectCause.TIMEOUT ->
                        if (session.direction() == CallDirection.OUTGOING) {
                            callStatusState.postValue(CallStatus.TIMEOUT)
                            delayedBack()
                        } else {
                            navigateBack()
                        }
                    CallDisconnectCause.ERROR -> delayedBack()
                    CallDisconnectCause.ERROR_OTHER -> delayedBack()
                    CallDisconnectCause.ERROR_SELF -> delayedBack()
                    else -> Unit
                }
            }
            .catch { }
            .launchIn(viewModelScope)

        // A session failure shows an alert but leaves the screen open.
        session.failures()
            .subscribeBy(onNext = { failure ->
                val messageRes = ErrorMapper.messageResOf(session, failure.reason())
                navigationEvent.value = NavigationEvent.ShowAlert(StringResolver.resolve(messageRes))
            })
            .addTo(sessionDisposables)

        val freeCall = session
        // Only FreeCall sessions expose errors(). Each error maps to a message whose alert closes
        // the screen when dismissed.
        if (freeCall is FreeCall) {
            freeCall.errors().asErrorFlowable()
                .subscribeBy(onNext = { error ->
                    val message = ErrorMapper.map(error).message()
                    navigationEvent.value = NavigationEvent.ShowAlert(message) {
                        navigateBack()
                    }
                })
                .addTo(sessionDisposables)
        }

        session.callState().updates()
            .filter { true }
            .subscribeBy(onNext = { })
            .addTo(sessionDisposables)

        // Each mode emission re-enables the button that its toggle handler disabled.
        session.micMode()
            .subscribeBy(onNext = { micEnabledState.postValue(true) })
            .addTo(sessionDisposables)
        session.speakerMode()
            .subscribeBy(onNext = { speakerEnabledState.postValue(true) })
            .addTo(sessionDisposables)
        session.volumeUpMode()
            .subscribeBy(onNext = { volumeUpEnabledState.postValue(true) })
            .addTo(sessionDisposables)
        session.noiseCancelMode()
            .subscribeBy(onNext = { noiseCancelEnabledState.postValue(true) })
            .addTo(sessionDisposables)

        // A change on the other side's mic leaves fullscreen, and a null value stops after that
        // reset. Otherwise the matching status shows for 5 seconds through showStatus.
        session.otherMicMode()
            .subscribe { isOn ->
                muteEvent.value = false
                ringingState.postValue(false)
                if (isOn == null) {
                    return@subscribe
                }
                if (isOn) {
                    showStatus(CallStatus.OTHER_MIC_ON)
                } else {
                    showStatus(CallStatus.OTHER_MIC_OFF)
                }
            }
            .addTo(sessionDisposables)

        session.videoMode()
            .subscribeBy(onNext = { cameraEvent.value = it })
            .addTo(sessionDisposables)

        // Same fullscreen reset and 5-second status as the mic stream, for the other side's
        // camera.
        session.otherVideoCamera()
            .subscribeBy(onNext = { isOn ->
                muteEvent.value = false
                ringingState.postValue(false)
                if (isOn) {
                    showStatus(CallStatus.OTHER_VIDEO_CAMERA_ON)
                } else {
                    showStatus(CallStatus.OTHER_VIDEO_CAMERA_OFF)
                }
            })
            .addTo(sessionDisposables)

        // A call not yet connected shows the status overlay. An outgoing call that has not started
        // is started here, which requires the session to be a FreeCall.
        if (!session.isConnected()) {
            signalState.postValue(true)
            if (session.direction() == CallDirection.OUTGOING) {
                callStatusState.postValue(CallStatus.SENDING)
                if (!session.isStarted()) {
                    (session as FreeCall).startCall()
                }
            } else {
                callStatusState.postValue(CallStatus.RECEIVING_FREE)
            }
        }

        // This poll is the only writer of connection quality. It also re-posts currentStatus, and
        // while connected it decides the signal overlay from the showStatus deadline.
        Observable.interval(500L, TimeUnit.MILLISECONDS)
            .subscribeBy(onNext = {
                connectionQualityState.postValue(ConnectionQuality.Unknown)
                connectionQualityState.postValue(session.connectionQuality())
                if (session.isConnected()) {
                    callStatusState.postValue(currentStatus)
                    signalState.postValue(sessionStartTime >= SystemClock.elapsedRealtime())
                }
            })
            .addTo(sessionDisposables)

        // Read once here; later support changes are not tracked.
        videoSupportedState.postValue(session.isVideoSupported())

        // 広告が読み込まれ、通話が終了し、画面ロックが解除されたら一度だけ広告を読み込む
        combine(
            adsManager.adState().asAdStateFlow(),
            session.callState().ended(),
            screenLockMonitor.isLocked().filter { !it }
        ) { _, _, _ -> }
            .take(1)
            .onEach { interstitialAdLoader.load() }
            .catch { }
            .launchIn(viewModelScope)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Only the Rx subscriptions stop here. The coroutine collectors launched in viewModelScope
        // keep running until the ViewModel is cleared.
        sessionDisposables.clear()
    }

    /**
     * Thrown nowhere; it is created only to be recorded in Crashlytics when no current session
     * exists.
     */
    class SessionNullException(message: String) : Exception(message)

    /**
     * These commands drive the confirmation dialog. ShowCommand carries the title resources and the
     * click handlers for both buttons.
     */
    sealed class DialogCommand {
        /**
         * The message is a StringResolver and the button texts are string resource ids; the screen
         * resolves them when it builds the dialog.
         */
        data class ShowCommand(
            val message: StringResolver,
            val positiveText: Int,
            val onPositive: () -> Unit,
            val negativeText: Int,
            val onNegative: () -> Unit
        ) :
            DialogCommand()

        data object DismissCommand : DialogCommand()

        data object DisposeCommand : DialogCommand()
    }

    companion object {
        private val TAG = FreeCallViewModel::class.java.simpleName
    }
}
