/*
 * Runs the keypad screen: the layout is inflated through data binding with KeypadViewModel, and
 * the fragment turns the view model's two streams into actions. Navigation events go to
 * NavigationEventHandler. Permission events go to PermissionEventHandler, which may ask for the
 * call permission through callPermissionRequest. The view model and the permission handler follow
 * the fragment's lifecycle, while the stream observers and the back callback follow the view's
 * lifecycle.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import binding.FragmentKeypadBinding
import dagger.hilt.android.AndroidEntryPoint
import device.DeviceManager
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEventHandler
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.KeypadViewModel
import navigation.NavigationEventHandler
import permissions.dispatcher.ktx.constructPermissionsRequest
import javax.inject.Inject

/**
 * The keypad tab: the number typed with key tones, the name of a saved contact with that number,
 * and the call key, which asks for the call permission first.
 */
@AndroidEntryPoint(Fragment::class)
class KeypadFragment : Hilt_KeypadFragment() {

    private val viewModel: KeypadViewModel by viewModels()
    private lateinit var binding: FragmentKeypadBinding

    @Inject
    lateinit var navigationEventHandler: NavigationEventHandler

    @Inject
    lateinit var deviceManager: DeviceManager

    @Inject
    lateinit var permissionEventHandler: PermissionEventHandler

    /**
     * This is lazy because the injected deviceManager and permissionEventHandler are set only
     * after construction, so the request is built on first use. The rationale step is passed over
     * by proceeding at once, and each outcome goes to the matching handler method.
     */
    private val callPermissionRequest by lazy {
        constructPermissionsRequest(
            *deviceManager.requiredPermissions().toTypedArray(),
            onShowRationale = { it.proceed() },
            onPermissionDenied = permissionEventHandler::onDenied,
            onNeverAskAgain = permissionEventHandler::onNeverAskAgain,
            requiresPermission = permissionEventHandler::onGranted,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both are tied to the fragment's lifecycle rather than the view's, so they keep observing
        // while the view is destroyed and recreated.
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(permissionEventHandler)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_keypad, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.events.observe(viewLifecycleOwner) { navigationEventHandler.handle(it) }
        viewModel.permissionRequests.observe(viewLifecycleOwner) {
            permissionEventHandler.handlePermissionEvent(it, requestCall = { callPermissionRequest.launch() })
        }
        // While the view exists, back presses go to the view model instead of the default
        // handling. The callback is removed together with the view lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { viewModel.handleBack() }
    }
}
