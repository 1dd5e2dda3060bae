/*
 * Drives the settings tab from ConfigViewModel. Switches are bound through bindSwitch, so the
 * stored flag, not the tap, decides what they show. Pickers and rows call view model methods,
 * whose navigation results come back on eventStream and go to navigationEventHandler. Permission
 * requests come back on permissionResults and are run by PermissionEventHandler, which can launch
 * the camera and microphone request. The view model and the permission handler follow the
 * fragment's lifecycle, while every LiveData is observed with the view's lifecycle.
 */
package jp.co.syribex.voip01.view.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.annotation.ArrayRes
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import binding.FragmentConfigBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEventHandler
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.activity.ParentalControlConfigActivity
import jp.co.syribex.voip01.viewmodel.ConfigViewModel
import navigation.NavigationEventHandler
import permissions.dispatcher.ktx.constructPermissionsRequest

/**
 * The settings tab: each switch and picker is saved through ConfigViewModel; the rows below open
 * the pages and screens of the settings; the points and the version are shown.
 */
@AndroidEntryPoint(Fragment::class)
class ConfigFragment : Hilt_ConfigFragment() {
    @Inject
    lateinit var navigationEventHandler: NavigationEventHandler

    private val viewModel: ConfigViewModel by viewModels()
    private lateinit var binding: FragmentConfigBinding
    private val permissionEventHandler = PermissionEventHandler()

    /**
     * Built on first use; its denied, never-ask-again and granted results all go to
     * permissionEventHandler, and the rationale step simply proceeds.
     */
    private val videoPermissionRequester by lazy {
        constructPermissionsRequest(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            onShowRationale = { it.proceed() },
            onPermissionDenied = permissionEventHandler::onDenied,
            onNeverAskAgain = permissionEventHandler::onNeverAskAgain,
            requiresPermission = permissionEventHandler::onGranted,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered against the fragment lifecycle rather than the view's, so they are added once
        // per fragment, not on each view recreation.
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(permissionEventHandler)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_config, container, false)
        // Lets the layout's LiveData bindings update only while the view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.eventStream.observe(viewLifecycleOwner) { navigationEventHandler.handle(it) }
        viewModel.permissionResults.observe(viewLifecycleOwner) {
            // Passing the launch as a lambda means the requester is created only once something
            // calls it.
            permissionEventHandler.handlePermissionEvent(it, requestVideo = { videoPermissionRequester.launch() })
        }
        with(binding) {
            bindSwitch(configContactsOnlySwitch, viewModel.contactsOnlyFlag, viewModel::setContactsOnly)
            bindSwitch(configDndSwitch, viewModel.dndFlag, viewModel::setDndEnabled)
            bindSwitch(configSpeakerSwitch, viewModel.speakerFlag, viewModel::setSpeakerEnabled)
            bindSwitch(configAutoAnswerSwitch, viewModel.autoAnswerFlag, viewModel::setAutoAnswer)
            bindSwitch(configVibrateSwitch, viewModel.vibrateFlag, viewModel::setVibrate)
            bindSwitch(configCallRecordingSwitch, viewModel.callRecordingFlag, viewModel::setCallRecording)
            bindSwitch(configMutedSwitch, viewModel.mutedFlag, viewModel::setMuted)
            bindSwitch(configWifiOnlySwitch, viewModel.wifiOnlyFlag, viewModel::setWifiOnly)

            configSoundQuality.setOnClickListener { viewModel.openSoundQualityPicker() }
            configNotification.setOnClickListener { viewModel.openNotificationPicker() }
            configRingtone.setOnClickListener { viewModel.openRingtonePicker() }
            viewModel.soundQualitySetting.observe(viewLifecycleOwner) {
                configSoundQualityValue.text = labelOf(R.array.config_call_sound_quality_labels, R.array.config_call_sound_quality_values, it.id)
            }
            viewModel.notificationSetting.observe(viewLifecycleOwner) {
                configNotificationValue.text = labelOf(R.array.config_notification_labels, R.array.config_notification_values, it.id)
            }
            viewModel.ringtoneSetting.observe(viewLifecycleOwner) {
                configRingtoneValue.text = labelOf(R.array.config_ringtone_labels, R.array.config_ringtone_values, it.id)
            }

            viewModel.serverSettings.observe(viewLifecycleOwner) { configNumber.text = it.number }
            viewModel.userPlanInfo.observe(viewLifecycleOwner) { configUserPoints.text = getString(R.string.config_points_format, it.amount) }
            viewModel.masterPlanInfo.observe(viewLifecycleOwner) { configMasterPoints.text = getString(R.string.config_points_format, it.amount) }
            viewModel.versionLabel.observe(viewLifecycleOwner) { configVersion.text = it }

            configAccount.setOnClickListener { viewModel.openAccountSettings() }
            configDevice.setOnClickListener { viewModel.openDeviceSettings() }
            configCallWaiting.setOnClickListener { viewModel.openCallWaitingSettings() }
            configParentalControl.setOnClickListener {
                // Parental control opens its own activity directly instead of going through the
                // view model.
                startActivity(Intent(requireContext(), ParentalControlConfigActivity::class.java))
            }
            configAbout.setOnClickListener { viewModel.openAboutScreen() }
            configTerms.setOnClickListener { viewModel.openTermsScreen() }
            // Read once when the view is made; it is not observed, so a later change shows only
            // after the view is recreated.
            configPrivacy.visibility = viewModel.umpVisibility
            configPrivacy.setOnClickListener { viewModel.openPrivacyScreen() }
            configSecurity.setOnClickListener { viewModel.openSecurityScreen() }
            configLicense.setOnClickListener { viewModel.openLicenseScreen() }
            configLanguage.setOnClickListener { viewModel.openLanguageScreen() }
            configSupport.setOnClickListener { viewModel.openSupportScreen() }
            configNews.setOnClickListener { viewModel.openNewsScreen() }
        }
    }

    /**
     * The switch shows the stored value: a tap asks the view model for the change (which may first
     * confirm or ask for a permission) and the switch follows the value once it is stored.
     */
    private fun bindSwitch(switch: SwitchCompat, flag: LiveData<Boolean>, set: (Boolean) -> Unit) {
        // Declared first because show and the listener refer to each other, and show runs only
        // after the assignment below.
        lateinit var listener: CompoundButton.OnCheckedChangeListener
        fun show(checked: Boolean) {
            // Detaching the listener keeps a programmatic change from calling set again.
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = checked
            switch.setOnCheckedChangeListener(listener)
        }
        listener = CompoundButton.OnCheckedChangeListener { _, checked ->
            set(checked)
            // Snaps the switch back to the stored value at once. For example, the flag is false
            // and the user turns the switch on; set(true) first shows a confirmation, flag.value
            // is still false, so the switch shows off until the flag emits true. A null flag
            // counts as off.
            show(flag.value == true)
        }
        // Each stored change, including the first value, redraws the switch without firing the
        // listener.
        flag.observe(viewLifecycleOwner) { show(it) }
    }

    /**
     * Finds id as text in the values array and returns the label at the same index, so the two
     * arrays must be parallel. For example, values "0","1","2" and id 1 give index 1 and the
     * second label; id 7 gives index -1, and getOrElse returns an empty text.
     */
    private fun labelOf(@ArrayRes labels: Int, @ArrayRes values: Int, id: Int): String =
        resources.getStringArray(labels).getOrElse(resources.getStringArray(values).indexOf(id.toString())) { "" }
}
