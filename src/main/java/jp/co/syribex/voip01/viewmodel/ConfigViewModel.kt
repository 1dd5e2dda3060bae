package jp.co.syribex.voip01.viewmodel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.b0_2

import config.ConfigManager

import device.DeviceManager

import event.MutableEvent

import gf.a
import gf.i

import le.a_2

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
class ConfigViewModel(
    application: Application,
    private val context: Context,
    private val deviceManager: DeviceManager,
    private val configManager: ConfigManager,
    private val userDomainService: UserDomainService,
    private val pointCallMasterManager: PointCallMasterManager,
    private val pointCallUserManager: PointCallUserManager,
    private val umpService: UmpService
) : AndroidViewModel(application), DefaultLifecycleObserver {
    private val tag = ConfigViewModel::class.java.simpleName

    private val disposables = a_2()
    /**
     * Built from the Application rather than the injected context.
     */
    private val ringtoneController = RingtoneManager(getApplication(), deviceManager, userDomainService)

    // region : Event

    private val _events = MutableEvent<NavigationEvent>()
    val eventStream: LiveData<NavigationEvent> = _events

    private val _permissionRequests = MutableEvent<PermissionEvent>()
    val permissionResults: LiveData<PermissionEvent> = _permissionRequests

    // endregion

    // region : Settings state

    val serverSettings = b0_2(configManager.serverSpec)
    val notificationSetting = b0_2(NotificationRepeat.fromId(configManager.notificationRepeat))
    val ringtoneSetting = b0_2(RingtoneType.fromId(configManager.ringtoneId))
    val soundQualitySetting = b0_2(CallQuality.fromId(configManager.callQualityId))

    val callRecordingFlag = b0_2(configManager.callRecording)
    val autoAnswerFlag = b0_2(configManager.autoAnswer)
    val vibrateFlag = b0_2(configManager.vibrateEnabled)
    /**
     * Holds the inverse of netUsageRestricted. The stream at 133 negates it the same way and
     * setWifiOnly writes `!enabled`, so all three places must stay inverted together.
     */
    val mutedFlag = b0_2(!configManager.netUsageRestricted)
    /**
     * Seeded from globalDndEnabled, not from any Wi-Fi setting. The stream at 135 keeps it on that
     * same source.
     */
    val wifiOnlyFlag = b0_2(configManager.globalDndEnabled)
    val speakerFlag = b0_2(configManager.speakerEnabled)
    val contactsOnlyFlag = b0_2(configManager.phonebookOnly)
    /**
     * Seeded from configManager.muted. setMuted compares against this field, not against the
     * config.
     */
    val dndFlag = b0_2(configManager.muted)
    val userPlanInfo = b0_2(pointCallUserManager.state.amount)
    val masterPlanInfo = b0_2(pointCallMasterManager.state.amount)

    /**
     * The version text is a fixed string.
     */
    val versionLabel: LiveData<String> = b0_2("1.8.10").mapForTesting()

    /**
     * Evaluated once at construction; a later change in umpService is not reflected.
     */
    val umpVisibility: Int = if (umpService.isPrivacyOptionsNotRequired()) View.GONE else View.VISIBLE

    // endregion

    init {
        // Each chain here pairs a change stream with the field seeded from the same config
        // property above. Keep these pairings in line with those initial values.
        configManager.serverSpecChanges.i {
            serverSettings.m(it)
        }.a(disposables)
        configManager.notificationRepeatChanges
            .i { notificationSetting.m(NotificationRepeat.fromId(it)) }
            .a(disposables)
        configManager.ringtoneIdChanges
            .i {
                // Reads configManager.ringtoneId again instead of using the emitted value. The
                // line at 124 does the same for callQualityId.
                ringtoneSetting.m(RingtoneType.fromId(configManager.ringtoneId))
            }.a(disposables)
        configManager.callQualityIdChanges
            .i { soundQualitySetting.m(CallQuality.fromId(configManager.callQualityId)) }
            .a(disposables)
        configManager.callRecordingChanges
            .i { callRecordingFlag.m(it) }
            .a(disposables)
        configManager.autoAnswerChanges
            .i { autoAnswerFlag.m(it) }.a(disposables)
        configManager.vibrateEnabledChanges
            .i { vibrateFlag.m(it) }.a(disposables)
        configManager.netUsageRestrictedChanges
            .i { mutedFlag.m(!it) }.a(disposables)
        configManager.globalDndEnabledChanges
            .i { wifiOnlyFlag.m(it) }.a(disposables)
        configManager.speakerEnabledChanges
            .i { speakerFlag.m(it) }.a(disposables)
        configManager.phonebookOnlyChanges
            .i { contactsOnlyFlag.m(it) }.a(disposables)
        configManager.mutedChanges
            .i { dndFlag.m(it) }.a(disposables)
        pointCallUserManager.stateChanges.map { it.amount }
            .i { userPlanInfo.m(it) }.a(disposables)
        pointCallMasterManager.stateChanges.map { it.amount }
            .i { masterPlanInfo.m(it) }.a(disposables)
    }

    /**
     * Blocks a second open* call until the first is released. Screens that pass a postAction
     * release it there. The others (account, device, about, terms, privacy, security, license,
     * language, support) are released only by the override `e` at 292.
     */
    private var actionInProgress = false

    fun setContactsOnly(enabled: Boolean) {
        contactsOnlyFlag.f() ?: return
        // Does nothing when the request already matches the stored value, so the confirm dialog
        // only appears on a real change.
        if (enabled == configManager.phonebookOnly) return
        if (enabled) {
            // Enabling needs confirmation. A negative answer writes false explicitly, and
            // disabling needs no confirmation.
            _events.p(NavigationEvent.ConfirmDialog(
                popupMessage = StringResolver.resolve(R.string.config_allow_contacts_only_confirm),
                positiveAction = {
                    configManager.update(phonebookOnly = enabled)

                },
                negativeAction = {
                    configManager.update(phonebookOnly = false)
                }
            ))
        } else {
            configManager.update(phonebookOnly = false)
        }
    }

    /**
     * Unlike the other setters, this has no early return. It emits the event before the config is
     * updated.
     */
    fun setDndEnabled(enabled: Boolean) {
        _events.p(NavigationEvent.GlobalDndChanged(enabled))
        configManager.update(globalDndEnabled = enabled)
    }

    fun setSpeakerEnabled(enabled: Boolean) {
        speakerFlag.f() ?: return
        configManager.update(speakerEnabled = enabled)
    }

    fun setAutoAnswer(enabled: Boolean) {
        autoAnswerFlag.f() ?: return
        configManager.update(autoAnswer = enabled)
    }

    fun setVibrate(enabled: Boolean) {
        vibrateFlag.f() ?: return
        configManager.update(vibrateEnabled = enabled)
    }

    fun setCallRecording(enabled: Boolean) {
        callRecordingFlag.f() ?: return
        configManager.update(callRecording = enabled)
    }

    fun setMuted(enabled: Boolean) {
        val muted = dndFlag.f() ?: return
        if (muted == enabled) return
        // Only enabling checks the permission; disabling writes straight through. If the
        // permission is not granted, dndFlag is set back to false and the config is left as it
        // was.
        if (enabled && !deviceManager.isPermissionGranted(getApplication())) {
            _permissionRequests.p(
                PermissionEvent.VideoEvent { permissionStatus ->
                    if (permissionStatus == PermissionStatus.GRANTED) {
                        configManager.update(muted = enabled)
                    } else {
                        dndFlag.p(false)
                    }
                }
            )
        } else {
            configManager.update(muted = enabled)
        }
    }

    fun setWifiOnly(enabled: Boolean) {
        mutedFlag.f() ?: return
        // Stores the inverse of enabled; see mutedFlag.
        configManager.update(netUsageRestricted = !enabled)
    }

    fun openAccountSettings() {
        if (actionInProgress) return
        actionInProgress = true
        _events.p(NavigationEvent.AccountSettings)
    }

    fun openDeviceSettings() {
        if (actionInProgress) return
        actionInProgress = true
        _events.p(NavigationEvent.DeviceSettings)
    }

    fun openSoundQualityPicker() {
        if (actionInProgress) return
        actionInProgress = true
        // labels and values are parallel arrays: the checked position in labels selects the entry
        // at the same index in values. Each entry in values must parse as an Int for the `toInt()`
        // calls below.
        val labels = context.resources.getStringArray(R.array.config_call_sound_quality_labels)
        val values = context.resources.getStringArray(R.array.config_call_sound_quality_values)
        _events.p(
            NavigationEvent.SingleChoiceDialog(
                headerText = StringResolver.resolve(R.string.config_call_sound_quality_label),
                entries = labels,
                selectIndex = values.indexOf(soundQualitySetting.f()!!.id.toString()),
                commitAction = { dialog ->
                    val radioGroup = (dialog as AlertDialog).listView
                    val position = radioGroup.checkedItemPosition

                    val selectedValue = values[position]
                    if (selectedValue == BitrateMode.MAX.id.toString()) {
                        // MAX quality asks for a second confirmation. The ConfirmDialog has no
                        // negative action, so declining leaves callQualityId unchanged. The picker
                        // is dismissed either way.
                        _events.p(
                            NavigationEvent.ConfirmDialog(
                                popupMessage = StringResolver.resolve(R.string.config_call_sound_quality_description),
                                positiveAction = {
                                    configManager.update(callQualityId = selectedValue.toInt())
                                }
                            )
                        )
                    } else {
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
        _events.p(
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
        _events.p(NavigationEvent.About)
    }

    fun openTermsScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.p(NavigationEvent.Terms)
    }

    override fun e(owner: LifecycleOwner) {
        actionInProgress = false
    }

    fun openNotificationPicker() {
        if (actionInProgress) return
        actionInProgress = true
        val labels = context.resources.getStringArray(R.array.config_notification_labels)
        val values = context.resources.getStringArray(R.array.config_notification_values)
        _events.p(
            NavigationEvent.SingleChoiceDialog(
                headerText = StringResolver.resolve(R.string.config_notification_label),
                entries = labels,
                selectIndex = values.indexOf(notificationSetting.f()!!.id.toString()),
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
        _events.p(NavigationEvent.Privacy)
    }

    fun openSecurityScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.p(NavigationEvent.Security)
    }

    fun openLicenseScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.p(NavigationEvent.License)
    }

    /**
     * Closes any open dialogs and stops a ringtone preview so nothing keeps playing once this
     * callback runs.
     */
    override fun i(owner: LifecycleOwner) {
        _events.p(NavigationEvent.CloseDialogs)
        ringtoneController.stop()
    }

    /**
     * The preview is stopped before each new play, on commit and on cancel, so at most one
     * ringtone sounds at a time. Unlike the other pickers, commitAction does not dismiss the
     * dialog.
     */
    fun openRingtonePicker() {
        if (actionInProgress) return
        actionInProgress = true
        val labels = context.resources.getStringArray(R.array.config_ringtone_labels)
        val values = context.resources.getStringArray(R.array.config_ringtone_values)
        // `!!` throws if ringtoneSetting has no value. indexOf gives -1 when the stored id is not
        // among values.
        val selectRingtoneIndex = values.indexOf(ringtoneSetting.f()!!.id.toString())

        _events.p(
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
     * Every init chain was handed to disposables; they are dealt with here when the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.e()
    }

    fun openLanguageScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.p(NavigationEvent.Language)
    }

    fun openSupportScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.p(NavigationEvent.Support)
    }

    fun openNewsScreen() {
        if (actionInProgress) return
        actionInProgress = true
        _events.p(
            NavigationEvent.Help(
                helpEvent = HelpEvent.Page.NEWS,
                postAction = {
                    actionInProgress = false
                })
        )
    }
}
