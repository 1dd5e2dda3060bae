/*
 * Backs the settings screen. Each setting is a LiveData seeded from ConfigManager or the
 * point-call managers when the ViewModel is built, and kept current by Rx change streams
 * subscribed in init. The set* methods do not write those LiveData directly: they call
 * configManager.update, and the matching change stream pushes the new value back, with setMuted as
 * the one exception. The open* methods post NavigationEvent objects for the screen to show,
 * guarded by actionInProgress. Permission checks go out as PermissionEvent callbacks, and
 * onResume, onPause and onCleared reset the guard, stop previews and drop subscriptions.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import config.ConfigManager

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import device.DeviceManager

import event.MutableEvent

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

import javax.inject.Inject

import livedata.mapForTesting

import navigation.HelpEvent
import navigation.NavigationEvent

import permission.PermissionStatus

import pointcall.PointCallMasterManager
import pointcall.PointCallUserManager

import resource.StringResolver

import ringtone.RingtoneManager

import setting.CallQuality
import setting.NotificationRepeat
import setting.RingtoneType

import ump.UmpService

import user.UserDomainService

import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEvent

import jp.co.syribex.skyphone.R

import jp.co.syribex.voipcall.core.BitrateMode

/**
 * 設定画面のロジックを管理する ViewModel。
 *
 * - 設定値の表示・変更
 * - パーミッションリクエスト
 * - 各種雑多なイベント
 *
 * の処理を行う。
 */
@HiltViewModel
class ConfigViewModel @Inject constructor(
    application: Application,
    @ApplicationContext private val context: Context,
    private val deviceManager: DeviceManager,
    private val configManager: ConfigManager,
    private val userDomainService: UserDomainService<*>,
    private val pointCallMasterManager: PointCallMasterManager,
    private val pointCallUserManager: PointCallUserManager,
    private val umpService: UmpService
) : AndroidViewModel(application), DefaultLifecycleObserver {
    private val tag = ConfigViewModel::class.java.simpleName

    /**
     * Holds every subscription made in init; onCleared clears it so the config streams stop
     * calling into this ViewModel.
     */
    private val disposables = CompositeDisposable()
    /**
     * Shared by the ringtone picker's preview callbacks and onPause, which stops any preview still
     * playing when the screen leaves the foreground.
     */
    private val ringtoneController = RingtoneManager(getApplication(), deviceManager, userDomainService)

    // region : Event

    private val _events = MutableEvent<NavigationEvent>()
    /**
     * The screen observes this for screen changes and dialog requests, including CloseDialogs from
     * onPause. The dialog lambdas carried in each event run back inside this ViewModel.
     */
    val eventStream: LiveData<NavigationEvent> = _events

    private val _permissionRequests = MutableEvent<PermissionEvent>()
    /**
     * Despite the name, this carries permission requests; each PermissionEvent holds a callback
     * that the screen calls with the resulting PermissionStatus.
     */
    val permissionResults: LiveData<PermissionEvent> = _permissionRequests

    // endregion

    // region : Settings state

    val serverSettings = MutableLiveData(configManager.serverSpec)
    /**
     * fromId turns the stored integer ids into enums, and the pickers read .id back from them to
     * find the selected row.
     */
    val notificationSetting = MutableLiveData(NotificationRepeat.fromId(configManager.notificationRepeat))
    val ringtoneSetting = MutableLiveData(RingtoneType.fromId(configManager.ringtoneId))
    val soundQualitySetting = MutableLiveData(CallQuality.fromId(configManager.callQualityId))

    /**
     * These flags start from the config and change only through the change streams subscribed in
     * init.
     */
    val callRecordingFlag = MutableLiveData(configManager.callRecording)
    val autoAnswerFlag = MutableLiveData(configManager.autoAnswer)
    val vibrateFlag = MutableLiveData(configManager.vibrateEnabled)
    val mutedFlag = MutableLiveData(configManager.muted)
    val wifiOnlyFlag = MutableLiveData(configManager.netUsageRestricted)
    val speakerFlag = MutableLiveData(configManager.speakerEnabled)
    val contactsOnlyFlag = MutableLiveData(configManager.phonebookOnly)
    val dndFlag = MutableLiveData(configManager.globalDndEnabled)
    /**
     * Only the amount of each point-call state is kept; stateChanges below is mapped the same way.
     */
    val userPlanInfo = MutableLiveData(pointCallUserManager.state.amount)
    val masterPlanInfo = MutableLiveData(pointCallMasterManager.state.amount)

    /**
     * A fixed string, not read from the installed package, exposed as read-only LiveData.
     */
    val versionLabel: LiveData<String> = MutableLiveData("1.8.10").mapForTesting()

    /**
     * Evaluated once at construction, so a later change in umpService is not reflected until a new
     * ViewModel is created.
     */
    val umpVisibility: Int = if (umpService.isPrivacyOptionsNotRequired()) View.GONE else View.VISIBLE

    // endregion

    init {
        // setValue is only allowed on the main thread, so each of these subscriptions relies on
        // its stream emitting there.
        configManager.serverSpecChanges.subscribeBy {
            serverSettings.setValue(it)
        }.addTo(disposables)
        configManager.notificationRepeatChanges
            .subscribeBy { notificationSetting.setValue(NotificationRepeat.fromId(it)) }
            .addTo(disposables)
        configManager.ringtoneIdChanges
            .subscribeBy {
                // Reads configManager.ringtoneId again instead of using the emitted value, as the
                // callQualityId chain below does.
                ringtoneSetting.setValue(RingtoneType.fromId(configManager.ringtoneId))
            }.addTo(disposables)
        configManager.callQualityIdChanges
            .subscribeBy { soundQualitySetting.setValue(CallQuality.fromId(configManager.callQualityId)) }
            .addTo(disposables)
        configManager.callRecordingChanges
            .subscribeBy { callRecordingFlag.setValue(it) }
            .addTo(disposables)
        configManager.autoAnswerChanges
            .subscribeBy { autoAnswerFlag.setValue(it) }.addTo(disposables)
        configManager.vibrateEnabledChanges
            .subscribeBy { vibrateFlag.setValue(it) }.addTo(disposables)
        configManager.netUsageRestrictedChanges
            .subscribeBy { wifiOnlyFlag.setValue(it) }.addTo(disposables)
        configManager.globalDndEnabledChanges
            .subscribeBy { dndFlag.setValue(it) }.addTo(disposables)
        configManager.speakerEnabledChanges
            .subscribeBy { speakerFlag.setValue(it) }.addTo(disposables)
        configManager.phonebookOnlyChanges
            .subscribeBy { contactsOnlyFlag.setValue(it) }.addTo(disposables)
        configManager.mutedChanges
            .subscribeBy { mutedFlag.setValue(it) }.addTo(disposables)
        // Mapping to amount means the LiveData is set on every state emission, whether or not the
        // amount itself changed.
        pointCallUserManager.stateChanges.map { it.amount }
            .subscribeBy { userPlanInfo.setValue(it) }.addTo(disposables)
        pointCallMasterManager.stateChanges.map { it.amount }
            .subscribeBy { masterPlanInfo.setValue(it) }.addTo(disposables)
    }

    /**
     * Blocks a second open* call until the first is released. Screens that pass a postAction
     * release it there. The others (account, device, about, terms, privacy, security, license,
     * language, support) are released only by onResume.
     */
    private var actionInProgress = false

    /**
     * Returns early only if the LiveData holds null; the value it holds is otherwise ignored.
     */
    fun setContactsOnly(enabled: Boolean) {
        contactsOnlyFlag.getValue() ?: return
        // The comparison is against the stored config, not the LiveData, so choosing the current
        // value posts no dialog and writes nothing.
        if (enabled == configManager.phonebookOnly) return
        if (enabled) {
            // Turning the option on waits for the dialog: the positive action stores true and the
            // negative action stores false. Until one of them runs, the config is unchanged.
            _events.post(NavigationEvent.ConfirmDialog(
                popupMessage = StringResolver.resolve(R.string.config_allow_contacts_only_confirm),
                positiveAction = {
                    configManager.update(phonebookOnly = enabled)

                },
                negativeAction = {
                    configManager.update(phonebookOnly = false)
                }
            ))
        } else {
            // Turning the option off needs no confirmation.
            configManager.update(phonebookOnly = false)
        }
    }

    fun setDndEnabled(enabled: Boolean) {
        // Unlike the other setters, this has no null guard and no equality check, so the event is
        // posted and the config written on every call. The event goes out before the update.
        _events.post(NavigationEvent.GlobalDndChanged(enabled))
        configManager.update(globalDndEnabled = enabled)
    }

    fun setSpeakerEnabled(enabled: Boolean) {
        // The guard only checks that a value exists, so passing the current value still calls
        // update.
        speakerFlag.getValue() ?: return
        configManager.update(speakerEnabled = enabled)
    }

    fun setAutoAnswer(enabled: Boolean) {
        autoAnswerFlag.getValue() ?: return
        configManager.update(autoAnswer = enabled)
    }

    fun setVibrate(enabled: Boolean) {
        vibrateFlag.getValue() ?: return
        configManager.update(vibrateEnabled = enabled)
    }

    fun setCallRecording(enabled: Boolean) {
        callRecordingFlag.getValue() ?: return
        configManager.update(callRecording = enabled)
    }

    fun setMuted(enabled: Boolean) {
        val muted = mutedFlag.getValue() ?: return
        if (muted == enabled) return
        // Only enabling checks the permission; disabling writes straight through. If the
        // permission is not granted, mutedFlag is set back to false and the config is left as it
        // was.
        if (enabled && !deviceManager.isPermissionGranted(getApplication())) {
            // The callback runs later, once the screen has handled the request. postValue, unlike
            // setValue, may be called from any thread.
            _permissionRequests.post(
                PermissionEvent.VideoEvent { permissionStatus ->
                    if (permissionStatus == PermissionStatus.GRANTED) {
                        configManager.update(muted = enabled)
                    } else {
                        mutedFlag.postValue(false)
                    }
                }
            )
        } else {
            configManager.update(muted = enabled)
        }
    }

    fun setWifiOnly(enabled: Boolean) {
        wifiOnlyFlag.getValue() ?: return
        configManager.update(netUsageRestricted = enabled)
    }

    /**
     * Each open* method sets the guard before posting, so a second tap is ignored until the guard
     * is released. For this screen that happens only in onResume.
     */
    fun openAccountSettings() {
        if (actionInProgress) return
        actionInProgress = true
        _events.post(NavigationEvent.AccountSettings)
    }

    fun openDeviceSettings() {
        if (actionInProgress) return
        actionInProgress = true
        _events.post(NavigationEvent.DeviceSettings)
    }

    /**
     * The guard here is released by postAction, not by onResume.
     */
    fun openSoundQualityPicker() {
        if (actionInProgress) return
        actionInProgress = true
        // labels and values are parallel arrays: the checked row position indexes values, so both
        // resources must have the same length and order.
        val labels = context.resources.getStringArray(R.array.config_call_sound_quality_labels)
        val values = context.resources.getStringArray(R.array.config_call_sound_quality_values)
        // selectIndex is the position of the current id's string in values; an id missing from the
        // array gives -1. The !! throws if soundQualitySetting holds null.
        _events.post(
            NavigationEvent.SingleChoiceDialog(
                headerText = StringResolver.resolve(R.string.config_call_sound_quality_label),
                entries = labels,
                selectIndex = values.indexOf(soundQualitySetting.getValue()!!.id.toString()),
                commitAction = { dialog ->
                    val radioGroup = (dialog as AlertDialog).listView
                    val position = radioGroup.checkedItemPosition

                    val selectedValue = values[position]
                    if (selectedValue == BitrateMode.MAX.id.toString()) {
                        // Choosing the MAX bitrate opens a second confirmation and stores the id
                        // only from its positive action. The picker is dismissed either way, so
                        // declining leaves the old quality in place.
                        _events.post(
                            NavigationEvent.ConfirmDialog(
                                popupMessage = StringResolver.resolve(R.string.config_call_sound_quality_description),
                                positiveAction = {
                                    configManager.update(callQualityId = selectedValue.toInt())
                                }
                            )
                        )
                    } else {
                        // Other choices are stored at once; selectedValue.toInt() throws if the
                        // resource entry is not numeric.
                        configManager.update(callQualityId = selectedValue.toInt())
                    }

                    dialog.dismiss()
                },
                cancelAction = {},
                postAction = {
                    actionInProgress = false
                })
        )
    }

    fun openCallWaitingSettings() {
        if (actionInProgress) return
        actionInProgress = true
        // The URL and server spec are read from the config at tap time, not from serverSettings.
        _events.post(
            NavigationEvent.CallWaitingSettings(
                callWaitingProvisioningUrl = configManager.callWaitingProvisioningUrl,
                serverSpec = configManager.serverSpec,
                postAction = {
                    actionInProgress = false
                })
        )
    }

    fun openAboutScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.post(NavigationEvent.About)
    }

    fun openTermsScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.post(NavigationEvent.Terms)
    }

    /**
     * DefaultLifecycleObserver callbacks only fire once the screen adds this object to its
     * lifecycle. Returning to the screen then clears the guard for every open* method, including
     * those whose postAction never ran.
     */
    override fun onResume(owner: LifecycleOwner) {
        actionInProgress = false
    }

    fun openNotificationPicker() {
        if (actionInProgress) return
        actionInProgress = true
        val labels = context.resources.getStringArray(R.array.config_notification_labels)
        val values = context.resources.getStringArray(R.array.config_notification_values)
        // Same index lookup and guard release as the sound-quality picker, but the choice is
        // stored without confirmation.
        _events.post(
            NavigationEvent.SingleChoiceDialog(
                headerText = StringResolver.resolve(R.string.config_notification_label),
                entries = labels,
                selectIndex = values.indexOf(notificationSetting.getValue()!!.id.toString()),
                commitAction = { dialog ->
                    val radioGroup = (dialog as AlertDialog).listView
                    val position = radioGroup.checkedItemPosition
                    val selectedValue = values[position]
                    configManager.update(notificationRepeat = selectedValue.toInt())
                    dialog.dismiss()
                },
                cancelAction = {},
                postAction = {
                    actionInProgress = false
                })
        )
    }

    fun openPrivacyScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.post(NavigationEvent.Privacy)
    }

    fun openSecurityScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.post(NavigationEvent.Security)
    }

    fun openLicenseScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.post(NavigationEvent.License)
    }

    /**
     * Dialogs are closed and any preview is stopped when the screen pauses, so a ringtone preview
     * cannot keep playing in the background.
     */
    override fun onPause(owner: LifecycleOwner) {
        _events.post(NavigationEvent.CloseDialogs)
        ringtoneController.stop()
    }

    fun openRingtonePicker() {
        if (actionInProgress) return
        actionInProgress = true
        val labels = context.resources.getStringArray(R.array.config_ringtone_labels)
        val values = context.resources.getStringArray(R.array.config_ringtone_values)
        // Computed once before the dialog is posted; the !! throws if ringtoneSetting holds null.
        val selectRingtoneIndex = values.indexOf(ringtoneSetting.getValue()!!.id.toString())

        // Each change of row stops the previous preview before playing the newly checked ringtone.
        // Commit stops the preview and stores the id without calling dismiss, and cancel only
        // stops the preview.
        _events.post(
            NavigationEvent.RingtoneDialog(
                headerText = StringResolver.resolve(R.string.config_ringtone_label),
                entries = labels,
                selectIndex = selectRingtoneIndex,
                changeAction = { dialog ->
                    ringtoneController.stop()
                    val radioGroup = (dialog as AlertDialog).listView
                    val index = radioGroup.checkedItemPosition
                    val selectedValue = values[index]
                    val ringtone = ringtoneController.resourceIdOf(selectedValue.toInt())
                    ringtoneController.play(ringtone)
                },
                commitAction = { dialog ->
                    ringtoneController.stop()
                    val radioGroup = (dialog as AlertDialog).listView
                    val index = radioGroup.checkedItemPosition
                    val selectedValue = values[index]
                    configManager.update(ringtoneId = selectedValue.toInt())
                },
                cancelAction = {
                    ringtoneController.stop()
                },
                postAction = {
                    actionInProgress = false
                })
        )
    }

    /**
     * Clearing the disposables ends every config and point-call subscription made in init.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun openLanguageScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.post(NavigationEvent.Language)
    }

    fun openSupportScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.post(NavigationEvent.Support)
    }

    /**
     * The news page goes through the Help event, whose postAction releases the guard.
     */
    fun openNewsScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.post(
            NavigationEvent.Help(
                helpEvent = HelpEvent.Page.NEWS,
                postAction = {
                    actionInProgress = false
                })
        )
    }
}
