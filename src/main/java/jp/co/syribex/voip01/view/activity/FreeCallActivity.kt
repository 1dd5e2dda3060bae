/*
 * Runs a call screen that turns a FreeCallViewModel's LiveData streams (navigation, permission
 * events, fullscreen, status bar colour, dialog commands and call status) into UI actions, and
 * hands the local and remote video views to both the view model and the device manager. Call and
 * camera permission requests are built lazily with PermissionsDispatcher, and each outcome is
 * reported back to PermissionEventHandler, which asks for them through the view model's permission
 * events. The call control view calls back into this activity for retry and unit data, and those
 * calls are forwarded to the view model. Volume keys silence the ringtone, and back is swallowed
 * while a call exists that is neither active nor ringing.
 */
package jp.co.syribex.voip01.view.activity

import android.Manifest
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import base.BaseActivity
import binding.ActivityFreeCallBinding
import call.CallControlListener
import call.CallManager
import call.CallStatus
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.callapp.infrastructure.receiver.NotificationBroadcastReceiver
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEventHandler
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.FreeCallViewModel
import javax.inject.Inject
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.PermissionsRequester
import permissions.dispatcher.ktx.constructPermissionsRequest
import device.AppServiceStarter
import request.ContactRequest
import resource.StringResolver
import ringtone.RingtoneManager

@AndroidEntryPoint(BaseActivity::class)
class FreeCallActivity : Hilt_FreeCallActivity(), CallControlListener {

    private val viewModel: FreeCallViewModel by viewModels()
    private lateinit var binding: ActivityFreeCallBinding
    private val logTag: String = FreeCallActivity::class.java.simpleName

    @Inject
    lateinit var appServiceStarter: AppServiceStarter

    @Inject
    lateinit var permissionEventHandler: PermissionEventHandler

    @Inject
    lateinit var ringtoneManager: RingtoneManager

    @Inject
    lateinit var callManager: CallManager<ContactRequest>

    /**
     * Read only when callPermissionRequest is first built, so deviceManager() is not queried
     * during construction.
     */
    private val requiredPermissions: List<String> by lazy {
        deviceManager().requiredPermissions()
    }

    /**
     * Holds the dialog from the last ShowCommand so a later DismissCommand can close it; null when
     * none is tracked.
     */
    private var currentDialog: DialogFragment? = null

    /**
     * The spread operator turns the permission list into the vararg the builder expects, and the
     * four callbacks below route each result of the request.
     */
    private val callPermissionRequest: PermissionsRequester by lazy {
        constructPermissionsRequest(
            *requiredPermissions.toTypedArray(),
            onShowRationale = ::showRationaleForCall,
            onPermissionDenied = ::onCallDenied,
            onNeverAskAgain = ::onCallNeverAskAgain,
            requiresPermission = ::onCall,
        )
    }

    private val cameraPermissionRequest: PermissionsRequester by lazy {
        constructPermissionsRequest(
            Manifest.permission.CAMERA,
            onShowRationale = ::showRationaleForCamera,
            onPermissionDenied = ::onCameraDenied,
            onNeverAskAgain = ::onCameraNeverAskAgain,
            requiresPermission = ::enableCamera,
        )
    }

    /**
     * Returning false tells BaseActivity this screen does not permit background operation.
     */
    override fun isBackgroundAllowed() = false

    /* Activity Lifecycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When opened from the notification's answer action, the call is accepted before any UI is
        // set up.
        if (intent.action == NotificationBroadcastReceiver.ACTION_RECEIVE_ANSWER) {
            viewModel.acceptIncomingCall()
        }

        appServiceStarter.start(isForeground = true)
        // The view model and permission handler both follow this activity's lifecycle from here
        // on.
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(permissionEventHandler)

        viewModel.navigationEvents.observe(this) { event ->
            event?.let { navigator().handle(it) }
        }

        // Null events are ignored, and the handler decides which of the two requesters to launch.
        viewModel.permissionEvents.observe(this) { event ->
            event?.let {
                permissionEventHandler.handlePermissionEvent(
                    permissionEvent = it,
                    requestCall = { callPermissionRequest.launch() },
                    requestVideo = { cameraPermissionRequest.launch() },
                )
            }
        }

        // LiveData delivers values only once the activity is at least started, so these callbacks
        // run after setContentView below has created the views they touch.
        viewModel.fullscreenEnabled.observe(this) { enabled ->
            enabled?.let { setFullscreenUi(it) }
        }

        viewModel.statusBarDark.observe(this) { dark ->
            dark?.let { setStatusBarTheme(it) }
        }

        // A null command is skipped; DisposeCommand forgets the dialog without dismissing it,
        // while DismissCommand closes it first.
        viewModel.dialogCommands.observe(this) { command ->
            command ?: return@observe
            when (command) {
                is FreeCallViewModel.DialogCommand.ShowCommand -> {
                    currentDialog = helpEvent().showDialog(
                        null,
                        command.message,
                        command.positiveText,
                        { _, _ -> command.onPositive.invoke() },
                        command.negativeText,
                        { _, _ -> command.onNegative.invoke() }
                    )
                }
                is FreeCallViewModel.DialogCommand.DismissCommand -> {
                    currentDialog?.dismiss()
                    currentDialog = null
                }
                is FreeCallViewModel.DialogCommand.DisposeCommand -> {
                    currentDialog = null
                }
            }
        }

        // bindingを初期化
        binding = DataBindingUtil.setContentView(this, R.layout.activity_free_call)
        // The lifecycle owner lets layout expressions observe the view model's LiveData.
        binding.viewModel = viewModel
        binding.setLifecycleOwner(this)
        viewModel.setLocalView(binding.localVideoView)
        viewModel.setRemoteView(binding.remoteVideoView)
        // The same two views go to the device manager as video renderers as well as to the view
        // model.
        deviceManager().setLocalRenderer(binding.localVideoView)
        deviceManager().setRemoteRenderer(binding.remoteVideoView)

        val actionBar: ActionBar? = supportActionBar
        actionBar?.hide()

        // ロック画面の上に表示する
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        // Keeps the display on for the whole time this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Version from Pie and subsequent...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android 9 and later, content may draw into display cutouts along the short edges.
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // Starts with the system bars visible while still laying content out behind them.
        setFullscreenUi(false)

        viewModel.callStatus.observe(this) {
            when (it) {
                is CallStatus.Connecting -> {
                    Log.d(logTag, "Connecting")
                }

                is CallStatus.Connected -> {
                    // Ended picks video mode on success and voice mode on failure; Connecting is
                    // only logged and Initial does nothing.
                    binding.callControlView.setConnected(it.value)
                }

                is CallStatus.Ended -> {
                    if (it.value.isSuccess) {
                        binding.callControlView.showVideoMode()
                    } else {
                        binding.callControlView.showVoiceMode()
                    }
                }

                is CallStatus.Initial -> {
                }
            }
        }
        binding.callControlView.setListener(this)
        applyBottomInsetListener()
    }

    /**
     * Each time the window regains focus, the top of the visible frame (the space the status bar
     * takes) becomes the container's top padding, so content sits below the bar.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val visibleFrame = Rect()
            window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
            binding.contentContainer.setPadding(0, visibleFrame.top, 0, 0)
        }
    }

    /**
     * Back only works when there is no current call, or while it is active or ringing.
     */
    override fun onBackPressed() {
        // With no call, back works normally; with a call that is neither active nor ringing, the
        // press is ignored.
        val currentCall = callManager.currentCall().value
        if (currentCall == null) {
            super.onBackPressed()
        } else {
            if (currentCall.isActive() || currentCall.isRinging()) {
                super.onBackPressed()
            }
        }
    }

    override fun finish() {
        // The remote video view is hidden before the finish proceeds.
        binding.remoteVideoView.visibility = View.INVISIBLE
        super.finish()
    }

    /**
     * Both volume keys silence the ringtone, but the event still goes to super, so the volume
     * change itself still happens.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                ringtoneManager.silence()
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                ringtoneManager.silence()
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun setFullscreenUi(enabled: Boolean) {
        if (enabled) {
            // Fullscreen hides both the navigation and status bars in immersive mode, where a
            // swipe from the edge brings them back.
            findViewById<View>(R.id.free_call_root_view).systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        } else {
            // Non-fullscreen keeps the same layout flags, so content stays behind the bars, but
            // both bars remain shown.
            findViewById<View>(R.id.free_call_root_view).systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    private fun applyBottomInsetListener() {
        val root = findViewById<View>(R.id.free_call_root_view)
        // Captured once so every inset dispatch adds to the original padding instead of piling up:
        // with 16 initial and a 48 bar, each pass gives 64, never 112.
        val initialPaddingBottom = root.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val paddingBottom = initialPaddingBottom + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            // Padding is set only when it changes, which avoids needless relayouts on repeated
            // dispatches.
            if (root.paddingBottom != paddingBottom) {
                root.setPadding(
                    root.paddingLeft,
                    root.paddingTop,
                    root.paddingRight,
                    paddingBottom,
                )
            }
            Log.d(logTag, "paddingBottom: $paddingBottom")
            // Returning the insets unconsumed lets child views still receive them.
            insets
        }
    }

    private fun setStatusBarTheme(darkStatusBar: Boolean) {
        // A dark bar uses the theme's colour for video screens; otherwise the primary variant
        // colour is used.
        val attr = if (darkStatusBar) {
            R.attr.backgroundColorOnVideoStatusBar
        } else {
            R.attr.colorPrimaryVariant
        }
        val value = TypedValue()
        // Passing true resolves references, so value.data holds the final colour that is applied
        // to the status bar.
        theme.resolveAttribute(attr, value, true)
        window.statusBarColor = value.data
    }

    private fun showRationaleForCall(request: PermissionRequest) {
        // A different explanation is shown when the device manager reports that Bluetooth is
        // needed.
        val messageText = if (deviceManager().requiresBluetooth()) {
            StringResolver.resolve(R.string.call_permission_request_message_required_bluetooth)
        } else {
            StringResolver.resolve(R.string.call_permission_request_message)
        }
        // Proceed continues the system request, and cancel ends up in onCallDenied.
        helpEvent().showDialog(
            null,
            messageText,
            R.string.permission_request_positive_button,
            { _, _ -> request.proceed() },
            R.string.permission_request_negative_button,
            { _, _ -> request.cancel() },
        )
    }

    private fun showRationaleForCamera(request: PermissionRequest) {
        helpEvent().showDialog(
            null,
            StringResolver.resolve(R.string.video_permission_request_message),
            R.string.permission_request_positive_button,
            { _, _ -> request.proceed() },
            R.string.permission_request_negative_button,
            { _, _ -> request.cancel() },
        )
    }

    /**
     * A short message is shown first, then the handler learns the camera request was refused.
     */
    private fun onCameraDenied() {
        helpEvent().showMessage(
            getString(R.string.video_permission_denied_message),
        )
        permissionEventHandler.onDenied()
    }

    private fun onCameraNeverAskAgain() {
        // The positive button opens the app settings, since the system will no longer ask; the
        // negative button does nothing.
        helpEvent().showDialog(
            null,
            StringResolver.resolve(R.string.video_permission_never_ask_again_message),
            R.string.permission_never_ask_again_positive_button,
            { _, _ ->
                helpEvent().openSettings()
            },
            R.string.permission_never_ask_again_negative_button,
            { _, _ -> },
        )
        permissionEventHandler.onNeverAskAgain()
    }

    private fun onCallDenied() {
        helpEvent().showMessage(
            getString(R.string.call_permission_denied_message),
        )
        permissionEventHandler.onDenied()
    }

    private fun onCallNeverAskAgain() {
        // Same as the camera case, but with the call permission message.
        helpEvent().showDialog(
            null,
            StringResolver.resolve(R.string.call_permission_never_ask_again_message),
            R.string.permission_never_ask_again_positive_button,
            { _, _ -> helpEvent().openSettings() },
            R.string.permission_never_ask_again_negative_button,
            { _, _ -> },
        )
        permissionEventHandler.onNeverAskAgain()
    }

    /**
     * Both granted paths report the same onGranted, so the handler must tell call and camera
     * grants apart itself.
     */
    private fun onCall() {
        permissionEventHandler.onGranted()
    }

    private fun enableCamera() {
        permissionEventHandler.onGranted()
    }

    // CallControlListenerの実装
    override fun onRetry() {
        // Retry from the call control view is passed straight to the view model.
        viewModel.retry()
    }

    // CallControlListenerの実装
    override fun onUnitData(unitId: String, data: String) {
        // The unit id and data are forwarded unchanged for the view model to send.
        viewModel.sendUnitData(unitId, data)
    }
}
