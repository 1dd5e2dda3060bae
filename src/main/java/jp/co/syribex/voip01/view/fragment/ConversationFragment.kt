/*
 * Hosts a Compose conversation screen in a fragment and connects the view model's events to
 * navigation, runtime permission prompts and the activity's toolbar menu. The view model is built
 * from the conversation id in the fragment arguments. Its uiState drives a messages-loaded
 * callback and the toolbar title and block label. Permission events go to PermissionEventHandler,
 * which may launch the PermissionsDispatcher request. That request reports back through onCall,
 * onCallDenied, onCallNeverAskAgain or the rationale dialog, and each of these notifies the
 * handler. The menu is only registered when a real conversation id is present.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.core.view.MenuProvider

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEventHandler
import jp.co.syribex.skyphone.R

import navigation.HelpEvent
import navigation.NavigationEventHandler

import device.DeviceManager
import format.toDisplayName
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest
import resource.StringResolver
import screen.ConversationScreen
import state.ConversationState
import theme.AppTheme
import viewmodel.ConversationViewModel

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class ConversationFragment : Hilt_ConversationFragment(), MenuProvider {
    @Inject
    internal lateinit var viewModelFactory: ConversationViewModel.Factory

    @Inject
    internal lateinit var navigationEventHandler: NavigationEventHandler

    @Inject
    internal lateinit var navigator: HelpEvent

    @Inject
    internal lateinit var permissionEventHandler: PermissionEventHandler

    @Inject
    internal lateinit var deviceManager: DeviceManager

    /**
     * When arguments are null, an empty Bundle is parsed instead. The args are read on first use,
     * after the fragment has its arguments.
     */
    private val callViewModel by lazy { ConversationFragmentArgs.fromBundle(arguments ?: Bundle()) }

    // The view model is built by the assisted factory from the navigation argument.
    private val conversationViewModel: ConversationViewModel by viewModels {
        // create ignores modelClass and always returns the assisted-factory instance, which is why
        // the unchecked cast is suppressed.
        object : ViewModelProvider.NewInstanceFactory() {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                viewModelFactory.create(callViewModel.conversationId) as T
        }
    }

    private var menu: Menu? = null

    /**
     * Lazy, so the injected deviceManager is only read once injection has happened. The list and
     * the request are each built once per fragment instance.
     */
    private val permissions: List<String> by lazy { deviceManager.callPermissions() }
    private val permissionRequest by lazy {
        constructPermissionsRequest(
            *permissions.toTypedArray(),
            onShowRationale = ::showRationaleForCall,
            onPermissionDenied = ::onCallDenied,
            onNeverAskAgain = ::onCallNeverAskAgain,
            requiresPermission = ::onCall,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The composition is disposed with the fragment's view lifecycle, not the fragment's, so a
        // view recreated from the back stack gets a fresh composition.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AppTheme {
                    Surface {
                        // Navigation requested from inside the screen goes through the same
                        // handler as the view model's navigationEvent.
                        ConversationScreen(conversationViewModel) { navigationEventHandler.handle(it) }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled on STOPPED and rerun on every STARTED. So the collector is
            // relaunched and onStarted is called again each time the view becomes visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only Loaded states with at least one message call onMessagesLoaded, once per
                // such emission; a Loaded state with messageCount 0 is skipped.
                conversationViewModel.uiState
                    .filterIsInstance<ConversationState.Loaded>()
                    .filter { it.conversation.messageCount > 0 }
                    .onEach { conversationViewModel.onMessagesLoaded() }
                    .launchIn(this)
                // launchIn does not suspend, so the collector above is already running when
                // onStarted is called.
                conversationViewModel.onStarted()
            }
        }

        conversationViewModel.navigationEvent.observe(viewLifecycleOwner) {
            it?.let { navigationEventHandler.handle(it) }
        }

        lifecycle.addObserver(permissionEventHandler)
        conversationViewModel.permissionEvent.observe(viewLifecycleOwner) {
            it?.let { permissionEvent ->
                permissionEventHandler.handlePermissionEvent(permissionEvent, {
                    // This lambda is how the handler starts the system request; the outcome comes
                    // back through onCall, onCallDenied, onCallNeverAskAgain or
                    // showRationaleForCall.
                    permissionRequest.launch()
                })
            }
        }

        // Tied to the view lifecycle, so the menu is shown only while RESUMED and is removed with
        // the view. The tab (no conversation chosen) has no conversation menu.
        if (callViewModel.conversationId != ConversationViewModel.NO_CONVERSATION) requireActivity().addMenuProvider(
            this,
            viewLifecycleOwner,
            Lifecycle.State.RESUMED,
        )

        // Collected without repeatOnLifecycle, so the title and block label keep updating while
        // the view exists, even when it is stopped.
        conversationViewModel.uiState
            .filterIsInstance<ConversationState.Loaded>()
            .onEach { updateBlockMenuItem() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onMenuItemSelected(menuItem: android.view.MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> requireActivity().finish()
            R.id.menu_call -> conversationViewModel.onCallClick()
            R.id.menu_conversation_block -> conversationViewModel.toggleBlock()
            R.id.menu_conversation_delete -> conversationViewModel.deleteConversation()
        }
        // True is returned for every id, including unmatched ones, so each selection is reported
        // as consumed.
        return true
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_conversation, menu)
        // The menu is kept so later Loaded states can retitle the block item. Calling the update
        // here covers a state that loaded before the menu existed.
        this.menu = menu
        updateBlockMenuItem()
    }

    /**
     * Invoked by the permission request only when every permission in the list is granted.
     */
    fun onCall() {
        permissionEventHandler.onGranted()
    }

    /**
     * Uses the current uiState value rather than the emitted one. For a non-Loaded state, only the
     * title changes, to the no-name label, and the menu is left as is.
     */
    private fun updateBlockMenuItem() {
        val uiState = conversationViewModel.uiState.value
        if (uiState is ConversationState.Loaded) {
            val actionBar = (requireActivity() as AppCompatActivity).supportActionBar
            if (actionBar != null) {
                val context = context
                // Without an attached context the title is skipped, but the block label is still
                // set.
                if (context != null) {
                    actionBar.title = uiState.conversation.name.toDisplayName(context)
                }
            }
            menu?.findItem(R.id.menu_conversation_block)?.title =
                if (uiState.conversation.isBlocked) {
                    getString(R.string.conversation_menu_unblock)
                } else {
                    getString(R.string.conversation_menu_block)
                }
        } else {
            (requireActivity() as AppCompatActivity).supportActionBar?.title =
                getString(R.string.history_info_no_name_label)
        }
    }

    /**
     * The rationale dialog picks the Bluetooth wording when the device manager requires it.
     * Proceed continues the request, and cancel stops it.
     */
    fun showRationaleForCall(request: PermissionRequest) {
        val message = if (deviceManager.isBluetoothRequired()) {
            StringResolver.resolve(R.string.call_permission_request_message_required_bluetooth)
        } else {
            StringResolver.resolve(R.string.call_permission_request_message)
        }

        navigator.showDialog(
            null,
            message,
            R.string.permission_request_positive_button,
            { _, _ -> request.proceed() },
            R.string.permission_request_negative_button,
            { _, _ -> request.cancel() },
        )
    }

    /**
     * Shows the denial message first, then tells the handler.
     */
    fun onCallDenied() {
        navigator.showMessage(getString(R.string.call_permission_denied_message))
        permissionEventHandler.onDenied()
    }

    /**
     * Offers to open the app settings. The handler is notified right away, not after the user
     * picks a button.
     */
    fun onCallNeverAskAgain() {
        navigator.showDialog(
            null,
            StringResolver.resolve(R.string.call_permission_never_ask_again_message),
            R.string.permission_never_ask_again_positive_button,
            { _, _ -> navigator.openAppSettings() },
            R.string.permission_never_ask_again_negative_button,
            { _, _ -> /* NOP */ },
        )
        permissionEventHandler.onNeverAskAgain()
    }

    companion object {
        val TAG: String = ConversationFragment::class.java.simpleName
    }
}
