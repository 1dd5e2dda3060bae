/*
 * Shows a list of call history entries and forwards user, permission and ad events between the
 * screen and a HistoryInfoViewModel built for the list type passed in the navigation arguments.
 * The view model exposes LiveData streams that this fragment observes: navigation actions,
 * permission requests, the history list and ad loading state. The ad banner's callbacks feed back
 * into the view model. binding must be inflated in onCreateView before onViewCreated wires it to
 * the view model and starts observing.
 */
package jp.co.syribex.voip01.view.fragment

import ads.AdBannerListener
import ads.AdLoadState
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import binding.FragmentHistoryInfoBinding
import dagger.hilt.android.AndroidEntryPoint
import device.DeviceManager
import javax.inject.Inject
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEventHandler
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.recyclerview.controller.HistoryInfoListController
import jp.co.syribex.voip01.viewmodel.HistoryInfoViewModel
import navigation.NavigationEventHandler
import navigation.Navigator
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.PermissionsRequester
import permissions.dispatcher.ktx.constructPermissionsRequest
import resource.StringResolver

@SuppressLint("NonConstantResourceId")
@AndroidEntryPoint(BaseFragment::class)
class HistoryInfoFragment : Hilt_HistoryInfoFragment(), AdBannerListener {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var deviceManager: DeviceManager

    @Inject
    lateinit var viewModelFactory: HistoryInfoViewModel.Factory

    @Inject
    lateinit var navigationEventHandler: NavigationEventHandler

    @Inject
    lateinit var permissionEventHandler: PermissionEventHandler

    private val callArgs: HistoryInfoFragmentArgs by navArgs()

    /**
     * The factory reads callArgs when the view model is first created, so the fragment's arguments
     * must carry listType by then.
     */
    private val viewModel: HistoryInfoViewModel by viewModels {
        object : ViewModelProvider.NewInstanceFactory() {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelFactory.create(callArgs.listType) as T
            }
        }
    }

    private val listController = HistoryInfoListController()

    // Permissions required to place a call
    private val unitIds: List<String> by lazy {
        deviceManager.getCallPermissions()
    }

    /**
     * Each PermissionsDispatcher outcome is routed to one of the private handlers below. It is
     * first built when a permission event from the view model calls launch().
     */
    private val permissionRequester: PermissionsRequester by lazy {
        constructPermissionsRequest(
            *unitIds.toTypedArray(),
            onShowRationale = ::showRationaleForCall,
            onPermissionDenied = ::onCallDenied,
            onNeverAskAgain = ::onCallNeverAskAgain,
            requiresPermission = ::onCall
        )
    }

    private lateinit var binding: FragmentHistoryInfoBinding

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        with(menu) {
            // Clearing first drops any items already in the menu, so only this screen's history
            // menu is shown.
            clear()
            inflater.inflate(R.menu.menu_history_info, this)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentHistoryInfoBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Both handled items still fall through to the superclass, so the method always returns the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().finish()
            }
            R.id.menu_history_info_delete -> {
                viewModel.deleteHistoryItems()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        binding.run {
            // Setting the view lifecycle owner lets data-binding expressions on vm refresh as its
            // LiveData changes.
            lifecycleOwner = viewLifecycleOwner
            vm = viewModel
            list.adapter = listController.adapter
        }

        // These observers follow the fragment's lifecycle, not the view's, so they outlive view
        // recreation.
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(permissionEventHandler)

        setupLiveData()
    }

    private fun setupLiveData() {
        // Every observer uses viewLifecycleOwner, so it stops when the view is destroyed and is
        // registered again on the next onViewCreated.
        viewModel.getActions().observe(viewLifecycleOwner) { event ->
            event?.let { navigationEventHandler.handle(it) }
        }

        viewModel.getPermissionResults().observe(viewLifecycleOwner) { permissionEvent ->
            permissionEvent?.let { permissionEventHandler.handlePermissionEvent(it, { permissionRequester.launch() }) }
        }

        viewModel.getHistoryList().observe(viewLifecycleOwner) { list ->
            list?.let { listController.setData(it) }
        }

        // Loading and Idle leave the banner unchanged. Received binds the ad content, and
        // Completed then shows or hides the banner depending on the result.
        viewModel.adsState.observe(viewLifecycleOwner) { adsState ->
            when (adsState) {
                is AdLoadState.Loading -> Unit

                is AdLoadState.Received -> {
                    binding.layoutAdBanner.bind(adsState.data)
                }

                is AdLoadState.Completed -> {
                    if (adsState.result.isSuccess) {
                        binding.layoutAdBanner.showAd()
                    } else {
                        binding.layoutAdBanner.hideAd()
                    }
                }

                is AdLoadState.Idle -> Unit
            }
        }

        binding.layoutAdBanner.setListener(this)
    }

    /**
     * The banner's event triggers the view model to load and show ads, after the interface's
     * default handling.
     */
    override fun onAdBannerEvent() {
        super<AdBannerListener>.onAdBannerEvent()
        viewModel.showAds()
    }

    /**
     * Ad data reported by the banner is passed to the view model along with the ad unit id.
     */
    override fun onAdBannerData(unitId: String, data: String) {
        super<AdBannerListener>.onAdBannerData(unitId, data)
        viewModel.sendAdsData(unitId, data)
    }

    private fun showRationaleForCall(request: PermissionRequest) {
        // The rationale text depends on whether Bluetooth permission is also needed. Its two
        // buttons either continue or cancel the pending request.
        val message = if (deviceManager.requiresBluetoothPermission()) R.string.call_permission_request_message_required_bluetooth else R.string.call_permission_request_message
        navigator.showDialog(
            null,
            StringResolver.resolve(message),
            R.string.permission_request_positive_button,
            { _, _ -> request.proceed() },
            R.string.permission_request_negative_button,
            { _, _ -> request.cancel() }
        )
    }

    private fun onCall() {
        permissionEventHandler.onGranted()
    }

    private fun onCallDenied() {
        // The user sees a short message first, then the handler is told the request was denied.
        navigator.showMessage(getString(R.string.call_permission_denied_message))
        permissionEventHandler.onDenied()
    }

    private fun onCallNeverAskAgain() {
        navigator.showDialog(
            null,
            StringResolver.resolve(R.string.call_permission_never_ask_again_message),
            R.string.permission_never_ask_again_positive_button,
            { _, _ -> navigator.openAppSettings() },
            R.string.permission_never_ask_again_negative_button,
            { _, _ -> }
        )
        // The handler is notified straight away, not after the user picks a dialog button. Only
        // the positive button opens the app settings.
        permissionEventHandler.onNeverAskAgain()
    }

    companion object {
        private val TAG: String = HistoryInfoFragment::class.java.simpleName
    }
}
