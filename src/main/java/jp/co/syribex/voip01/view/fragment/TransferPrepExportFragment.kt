/*
 * Hosts the transfer-preparation export screen, binds its layout to TransferPrepExportViewModel
 * and passes the view model's LiveData on to the injected handlers. Navigation commands and events
 * go to their handlers, while export state drives a progress dialog kept in a nullable field.
 * Storage permission outcomes from a PermissionsDispatcher request become dialogs and then calls
 * into PermissionEventHandler, which is disposed when the view is destroyed.
 */
package jp.co.syribex.voip01.view.fragment

import android.Manifest
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import binding.FragmentTransferPrepExportBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEventHandler
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.ContactsIxportViewModel
import jp.co.syribex.voip01.viewmodel.TransferPrepExportViewModel
import navigation.HelpEvent
import navigation.NavigationCommandHandler
import navigation.NavigationEventHandler
import navigation.Navigator
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest
import resource.StringResolver

@AndroidEntryPoint(BaseFragment::class)
class TransferPrepExportFragment : Hilt_TransferPrepExportFragment() {
	lateinit var binding: FragmentTransferPrepExportBinding
	@Inject lateinit var navigator: HelpEvent
	@Inject lateinit var dialogNavigator: Navigator
	@Inject lateinit var navigationEventHandler: NavigationEventHandler
	@Inject lateinit var navigationCommandHandler: NavigationCommandHandler
	@Inject lateinit var permissionEventHandler: PermissionEventHandler
	private var progressDialog: ProgressDialog? = null

	private val viewModel: TransferPrepExportViewModel by viewModels()
	/**
	 * Built lazily, so the request is created only on first use; each outcome maps to one private
	 * method below, and enableStorage runs once both storage permissions are granted.
	 */
	private val permissionRequest by lazy {
		constructPermissionsRequest(
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			onShowRationale = ::showRationaleForStorage,
			onPermissionDenied = ::onStorageDenied,
			onNeverAskAgain = ::onStorageNeverAskAgain,
			requiresPermission = ::enableStorage
		)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)
		// Registering the view model and permission handler as lifecycle observers lets them react
		// to this fragment's lifecycle callbacks.
		lifecycle.addObserver(viewModel)
		lifecycle.addObserver(permissionEventHandler)
		setHasOptionsMenu(true)
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_transfer_prep_export, container, false)
		binding.setViewModel(viewModel)
		// Binding expressions observe LiveData only when they have a lifecycle owner; the view's
		// owner stops updates once the view is gone.
		binding.setLifecycleOwner(this.viewLifecycleOwner)

		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Clears the handler's work tied to this view, pairing with its observer registration in
		// onCreateView.
		permissionEventHandler.disposeAll()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				navigator.prepareBack()
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
		// a recreated view does not stack duplicate observers.
		viewModel.exportStatus.observe(this.viewLifecycleOwner, Observer {
			it?.let {
				navigationCommandHandler.handle(it, this)
			}
		})
		viewModel.eventsLive.observe(this.viewLifecycleOwner, Observer {
			it?.let {
				navigationEventHandler.handle(it)
			}
		})
		// Shows, updates and dismisses the progress dialog as the export runs
		viewModel.ixportStatesLive.observe(this.viewLifecycleOwner, Observer {
			// Loading stores the new dialog, InProgress forwards the percentage only while a
			// dialog exists, and Idle dismisses and clears it, so progress updates arriving after
			// Idle are ignored.
			it?.let { state ->
				when (state) {
					is ContactsIxportViewModel.State.Loading -> progressDialog = navigator.showProgressDialog()
					is ContactsIxportViewModel.State.InProgress -> progressDialog?.setProgress(state.percentage)
					is ContactsIxportViewModel.State.Idle -> {
						progressDialog?.dismiss()
						progressDialog = null
					}
				}
			}
		})
	}


	private fun showRationaleForStorage(request: PermissionRequest) {
		// The positive button resumes the pending request and the negative one cancels it, so the
		// user's choice decides whether the system prompt appears.
		dialogNavigator.showDialog(
			null,
			StringResolver.resolve(R.string.ixport_permission_request_message),
			R.string.permission_request_positive_button,
			{ _, _ -> request.proceed() },
			R.string.permission_request_negative_button,
			{ _, _ -> request.cancel() }
		)
	}

	private fun onStorageDenied() {
		dialogNavigator.showMessage(getString(R.string.ixport_permission_denied_message))
		permissionEventHandler.onDenied()
	}

	private fun onStorageNeverAskAgain() {
		// The negative button only closes the dialog; the positive one opens app settings, where
		// permanently refused permissions can still be granted.
		dialogNavigator.showDialog(
			null,
			StringResolver.resolve(R.string.ixport_permission_never_ask_again_message),
			R.string.permission_never_ask_again_positive_button,
			{ _, _ -> dialogNavigator.openAppSettings() },
			R.string.permission_never_ask_again_negative_button,
			{ _, _ -> }
		)
		// Runs as soon as the dialog is shown, not after the user picks a button.
		permissionEventHandler.onNeverAskAgain()
	}

	private fun enableStorage() {
		permissionEventHandler.onGranted()
	}

}
