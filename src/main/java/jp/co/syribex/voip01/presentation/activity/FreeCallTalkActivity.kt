/*
 * Runs the free-call talk screen for both outgoing and incoming calls. It copies the caller
 * details from the launching intent into a FreeCallTalkViewModel and wires up the chronometer, the
 * proximity sensor and the lock-screen window flags. For an outgoing call, onCreate builds the
 * partner record, prepares audio through the model's call manager, publishes the SEND event and
 * sends the callSend API request on the io scheduler, with its result handled on the main thread.
 * While the manager is waiting, onResume turns its errorMessage into a dialog or status text, then
 * tears the call down and broadcasts CallEnded. onPause and onDestroy release the wake lock, the
 * status subscription, the chronometer, any pending finish callback and the sensor listener.
 */
package jp.co.syribex.voip01.presentation.activity

import android.content.Context
import android.databinding.DataBindingUtil
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.databinding.ActivityFreeCallTalkBinding
import jp.co.syribex.voip01.dto.CallPartnerDto
import jp.co.syribex.voip01.model2.FreeCallModel
import jp.co.syribex.voip01.model2.FreeCallModel.CallSendErrorHandler
import jp.co.syribex.voip01.model2.FreeCallModel.CallSendSuccessHandler
import jp.co.syribex.voip01.infrastructure.message.AppEvent
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.presentation.navigation.Navigator
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallTalkViewModel
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallTalkViewModel.AudioFailedDialogHandler
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallTalkViewModel.BusyDialogHandler
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallTalkViewModel.IncomingDialogHandler
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallTalkViewModel.OnChronometerTickHandler
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallTalkViewModel.PeerAudioErrorDialogHandler
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallTalkViewModel.PermissionErrorHandler
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallTalkViewModel.RefuseDialogHandler
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallTalkViewModel.SendCallSuccessCallback
import jp.co.syribex.voip01.util.DeviceStateChecker
import jp.co.syribex.voip01.util.StringUtils

class FreeCallTalkActivity : BaseActivity() {

    /**
     * simpleName is nullable and is passed to Log exactly as it is.
     */
    private val TAG = FreeCallTalkActivity::class.simpleName

    /**
     * Assigned in onCreate; onBackPressed and onDestroy read it, so they depend on onCreate having
     * run first.
     */
    private lateinit var voipApp: VoIPApplication

    private lateinit var binding: ActivityFreeCallTalkBinding

    /**
     * Holds the callStatus subscription made in each onResume; onPause disposes and clears it so
     * that repeated resumes never stack a second PermissionErrorHandler.
     */
    private var callStatusDisposable: Disposable? = null

    /**
     * Blanks the screen while something, such as the user's ear, covers the proximity sensor;
     * events from any other sensor type are ignored.
     */
    private val talkSensorEventListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
        override fun onSensorChanged(event: SensorEvent) {
            val sensor = event.sensor
            when (sensor.type) {
                Sensor.TYPE_PROXIMITY -> {
                    // The first child of android.R.id.content is the root view inflated by
                    // setContentView, so hiding it hides the whole call screen.
                    val layout:ViewGroup = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
                    val view: View = layout.getChildAt(0)
                    val layoutParams = window.attributes
                    // Only a reading of exactly 0 counts as near; any other distance, including a
                    // sensor's maximum range, restores the screen.
                    if (event.values[0] == 0f) {
                        Log.v(TAG, "Sensor -- Turn off Screen")
                        layoutParams.flags = layoutParams.flags or LayoutParams.FLAG_FULLSCREEN
                        // Dims to 1/40, which is 0.025 of full brightness, rather than turning the
                        // display off.
                        layoutParams.screenBrightness = 1f / 40f
                        view.visibility = View.INVISIBLE
                    } else {
                        Log.v(TAG, "Sensor -- Turn on Screen")
                        layoutParams.flags = layoutParams.flags and LayoutParams.FLAG_FULLSCREEN.inv()
                        // A negative brightness clears the override, so the user's own brightness
                        // setting applies again.
                        layoutParams.screenBrightness = -1f
                        view.visibility = View.VISIBLE
                    }
                    // Changing the object returned by window.attributes does not update the
                    // window, so the attributes must be assigned back.
                    window.attributes = layoutParams
                }
            }
        }
    }

    /**
     * In any other state the key is swallowed without calling super, so the activity stays on top.
     */
    override fun onBackPressed() {
        // 待ち受け中のみ通話画面を閉じることができる
        if (voipApp.freeCallModel.isWaiting) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, and each string extra passes through
        // StringUtils.defaultString before it is stored.
        val lastName: String = StringUtils.defaultString(intent.getStringExtra(EXTRA_KEY_LAST_NAME))
        val firstName: String = StringUtils.defaultString(intent.getStringExtra(EXTRA_KEY_FIRST_NAME))
        val lastKana: String = StringUtils.defaultString(intent.getStringExtra(EXTRA_KEY_LAST_KANA))
        val firstKana: String = StringUtils.defaultString(intent.getStringExtra(EXTRA_KEY_FIRST_KANA))
        val number: String = StringUtils.defaultString(intent.getStringExtra(EXTRA_KEY_NUMBER))
        // When the extra is absent, the call type defaults to callTypeReceive, so a launch without
        // it is treated as an incoming call.
        val callType: Int = intent.getIntExtra(EXTRA_KEY_CALL_TYPE, FreeCallModel.callTypeReceive)

        super.onCreate(savedInstanceState)
        voipApp = application as VoIPApplication
        binding = DataBindingUtil.setContentView(this, R.layout.activity_free_call_talk)
        // Every later lifecycle method reads binding.viewModel with !!, so they all depend on this
        // assignment.
        binding.viewModel = FreeCallTalkViewModel(voipApp, Navigator(this))
        val viewModel = binding.viewModel!!
        viewModel.extraLastName = lastName
        viewModel.extraFirstName = firstName
        viewModel.extraLastKana = lastKana
        viewModel.extraFirstKana = firstKana
        viewModel.extraNumber = number
        viewModel.extraCallType = callType

        // Gives the view model the chronometer so that it and the tick handler can change the
        // status text.
        viewModel.freeCallTalkChronometer = binding.talkChronometer

        supportActionBar?.hide()

        // Registers with only the first proximity sensor, and only if the device has one;
        // onDestroy unregisters the listener.
        val sensorManager = voipApp.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensorList = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY)
        if (sensorList.size > 0) {
            val proximity = sensorList[0]
            sensorManager.registerListener(talkSensorEventListener,
                    proximity, SensorManager.SENSOR_DELAY_UI)
        }
        // These flags let the call screen appear over the lock screen, wake the display and keep
        // it on for the whole call.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // MessageBus events reach SendCallSuccessCallback on the main thread; the subscription is
        // held in viewModel.disposables, which onDestroy clears.
        viewModel.disposables.add(
            MessageBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SendCallSuccessCallback(viewModel))
        )

        if (viewModel.extraCallType == FreeCallModel.callTypeSend) {
            val callManager = viewModel.callManager
            callManager.callType = FreeCallModel.callTypeSend
            // Clearing the message keeps a leftover error from an earlier call from triggering a
            // dialog in onResume's waiting branch.
            callManager.errorMessage = null

            // 登録済みの連絡先があればその名前を使う
            val partner = CallPartnerDto()
            // The number always comes from the intent; only the names switch to a saved contact
            // when findByNumber finds one.
            partner.number = viewModel.extraNumber
            val contact = callManager.contactRepository.findByNumber(viewModel.extraNumber)
            if (contact == null) {
                partner.lastName = viewModel.extraLastName
                partner.firstName = viewModel.extraFirstName
                partner.lastKana = viewModel.extraLastKana
                partner.firstKana = viewModel.extraFirstKana
            } else {
                partner.lastName = contact.lastName
                partner.firstName = contact.firstName
                partner.lastKana = contact.lastKana
                partner.firstKana = contact.firstKana
            }

            // Audio is prepared in this order: wake lock, audio mode, volume, headset receiver,
            // then the delay check.
            callManager.acquireWakeLock()
            callManager.initAudioMode()
            callManager.initVolume()
            callManager.registerHeadsetReceiver()
            callManager.startDelayCheck()
            // With no headset connected, the speaker is switched on and the setting is applied at
            // once.
            if (!DeviceStateChecker.isHeadsetConnected(callManager.voipApp)) {
                callManager.audioSettings.setSpeakerOn(true)
                callManager.applySpeakerSetting()
            }
            // startTime is zeroed before the partner and the SEND event are published, so
            // subscribers see a fresh call.
            callManager.startTime = 0L
            callManager.callPartner.onNext(partner)
            callManager.callEvent.onNext(FreeCallModel.CallEvent.SEND)

            val callRepository = callManager.callRepository
            // The arguments are the dialled number, a literal "0", the app version, the user id,
            // the OS name and version, the device model, the auth token and the device id. The
            // request runs on the io scheduler and is observed on the main thread. The success
            // handler also receives the intent names and the partner, while the error handler gets
            // only the call manager.
            callRepository.apiClient.callSend(viewModel.extraNumber, "0", VoIPApplication.appVersion,
                    callRepository.preferences.userId, VoIPApplication.osName, VoIPApplication.osVersion,
                    VoIPApplication.deviceModel, callRepository.preferences.authToken, VoIPApplication.deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            CallSendSuccessHandler(callManager, viewModel.extraNumber,
                                    viewModel.extraLastName, viewModel.extraFirstName,
                                    viewModel.extraLastKana, viewModel.extraFirstKana, partner),
                            CallSendErrorHandler(callManager))
        }

        // The tick handler is attached for both call types; the first label follows
        // callManager.callType, which the outgoing branch has just set to callTypeSend.
        viewModel.freeCallTalkChronometer!!.onChronometerTickListener = OnChronometerTickHandler(viewModel)
        if (viewModel.callManager.callType == FreeCallModel.callTypeSend) {
            // STATUS1
            viewModel.freeCallTalkChronometer?.text = viewModel.voipApp.getString(R.string.free_call_talk_status1_label)
        } else {
            // STATUS7
            viewModel.freeCallTalkChronometer?.text = viewModel.voipApp.getString(R.string.free_call_talk_status7_label)
        }
    }

    /**
     * After super, it clears the subscriptions and removes any pending delayFinish runnable so
     * that it cannot fire once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        val viewModel = binding.viewModel!!
        viewModel.disposables.clear()
        if (viewModel.delayFinish != null) {
            viewModel.timerHandler.removeCallbacks(viewModel.delayFinish!!)
            viewModel.delayFinish = null
        }

        // 近接センサーを手放す
        val sensorManager = voipApp.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.unregisterListener(talkSensorEventListener)
    }

    override fun onStart() {
        super.onStart()
        // Only evaluates binding.viewModel with !!, which throws if onCreate never set it.
        binding.viewModel!!
    } 

    /**
     * Mirrors onResume: releases the wake lock, drops the status subscription and stops the
     * chronometer.
     */
    override fun onPause() {
        super.onPause()
        val viewModel = binding.viewModel!!

        viewModel.callManager.releaseWakeLock()

        callStatusDisposable?.dispose()
        callStatusDisposable = null

        viewModel.freeCallTalkChronometer?.stop()
    }

    override fun onResume() {
        super.onResume()
        val viewModel = binding.viewModel!!

        if (viewModel.callManager.isTalking) {
            // onPause stops the chronometer, so its base is restored from callManager.duration on
            // every resume before it restarts.
            viewModel.freeCallTalkChronometer?.base = viewModel.callManager.duration
            viewModel.freeCallTalkChronometer?.start()
        }
        // Each message is matched with and without a leading "@". Every match except network
        // failure cancels the talk, shows a dialog and schedules the finish. An unmatched or null
        // message shows nothing, but the teardown below still runs.
        if (viewModel.callManager.isWaiting) {
            if (viewModel.callManager.errorMessage == "@VoiceIncomming"
                || viewModel.callManager.errorMessage == "VoiceIncomming") {
                viewModel.callManager.cancelTalk() // キャンセルしておく
                viewModel.navigator.showDialog(viewModel.voipApp.getString(R.string.VoiceIncomming), IncomingDialogHandler(viewModel))
                viewModel.setDelayFinish()
            }
            else if (viewModel.callManager.errorMessage == "@VoiceRefuse"
                || viewModel.callManager.errorMessage == "VoiceRefuse") {
                viewModel.callManager.cancelTalk() // キャンセルしておく
                viewModel.navigator.showDialog(viewModel.voipApp.getString(R.string.VoiceRefuse), RefuseDialogHandler(viewModel))
                viewModel.setDelayFinish()
            }
            else if (viewModel.callManager.errorMessage == "@VoiceBusy"
                || viewModel.callManager.errorMessage == "VoiceBusy") {
                viewModel.callManager.cancelTalk() // キャンセルしておく
                viewModel.navigator.showDialog(viewModel.voipApp.getString(R.string.VoiceBusy), BusyDialogHandler(viewModel))
                viewModel.setDelayFinish()
            }
            else if (viewModel.callManager.errorMessage == "@VoiceNetworkFailed"
                || viewModel.callManager.errorMessage == "VoiceNetworkFailed") {
                // Unlike the other cases, this one has no dialog: it sets executeFlag, shows the
                // failure in the chronometer text and stops the clock.
                viewModel.executeFlag = true

                // Uses elapsedRealtime, the same clock the Chronometer uses.
                viewModel.delayFinishMillis = SystemClock.elapsedRealtime()

                viewModel.freeCallTalkChronometer?.text = viewModel.voipApp.getString(R.string.VoiceNetworkFailed)
                viewModel.freeCallTalkChronometer?.stop()

                viewModel.setDelayFinish()
            }
            else if (viewModel.callManager.errorMessage == "@VoiceAudioFailed"
                || viewModel.callManager.errorMessage == "VoiceAudioFailed") {
                viewModel.callManager.cancelTalk() // キャンセルしておく
                viewModel.navigator.showDialog(viewModel.voipApp.getString(R.string.VoiceAudioFailed), AudioFailedDialogHandler(viewModel))
                viewModel.setDelayFinish()
            }
            else if (viewModel.callManager.errorMessage == "@VoicePeerAudioError"
                || viewModel.callManager.errorMessage == "VoicePeerAudioError") {
                viewModel.callManager.cancelTalk() // キャンセルしておく
                // The peer-audio message is formatted with the partner's display name.
                viewModel.navigator.showDialog(viewModel.voipApp.getString(R.string.VoicePeerAudioError, viewModel.callManager.displayCallPartnerName), PeerAudioErrorDialogHandler(viewModel))
                viewModel.setDelayFinish()
            }

            // This teardown runs in every waiting case: mode and volume are set to 0, the audio
            // mode is restored, an absence notification is shown when receiving, endTalk is
            // called, and CallEnded is broadcast.
            val callManager = viewModel.callManager
            callManager.audioSettings.setMode(0)
            callManager.audioSettings.setVolumeLevel(0)
            callManager.restoreAudioMode()

            if (callManager.isReceiving) {
                callManager.displayAbsenceNotification()
            }

            callManager.endTalk()

            MessageBus.send(AppEvent.CallEnded())
        }

        // Runs on every resume, whatever the call state: it stops the delay check, shows the
        // STATUS4 text and the permission message, and schedules the finish.
        if (!DeviceStateChecker.isPermissionGranted(viewModel.voipApp)) {
            viewModel.callManager.stopDelayCheck()
            viewModel.freeCallTalkChronometer?.text = viewModel.voipApp.getString(R.string.free_call_talk_status4_label)// STATUS4
            viewModel.navigator.showMessage(viewModel.voipApp.getString(R.string.app_permission_error))
            viewModel.setDelayFinish()
        }

        // A new subscription is made on each resume; the field lets onPause dispose it.
        callStatusDisposable = viewModel.callManager.callStatus.subscribe(PermissionErrorHandler(viewModel))

        viewModel.voiceWarning = false
    }

    override fun onStop() {
        super.onStop()
        // Like onStart, this only asserts through !! that the view model exists.
        binding.viewModel!!
    }

    /**
     * These are the intent extra keys onCreate reads; the call-type extra should carry
     * FreeCallModel.callTypeSend or callTypeReceive.
     */
    companion object {
        val EXTRA_KEY_LAST_NAME = "extraLastName"
        val EXTRA_KEY_FIRST_NAME = "extraFirstName"
        val EXTRA_KEY_LAST_KANA = "extraLastKana"
        val EXTRA_KEY_FIRST_KANA = "extraFirstKana"
        val EXTRA_KEY_NUMBER = "extraNumber"
        val EXTRA_KEY_CALL_TYPE = "extraCallType" 
    }
}
