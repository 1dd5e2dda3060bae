/*
 * Shows one contact through ContactInfoViewModel and runs the call-permission flow that the view
 * model requests. The contact id comes from the intent, with -1 if absent, and is stored on the
 * view model after binding. Navigation events go to navigator. Permission events go to
 * PermissionEventHandler together with a callback that launches a PermissionsDispatcher request.
 * That request's outcomes show dialogs and report grant, denial or never-ask-again back to the
 * same handler.
 */
package jp.co.syribex.voip01.view.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import base.BaseContactInfoActivity
import binding.ActivityContactInfoBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEventHandler
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.ContactInfoViewModel
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest
import resource.StringResolver

@AndroidEntryPoint(BaseContactInfoActivity::class)
class ContactInfoActivity : Hilt_ContactInfoActivity() {
    companion object

    private val TAG = ContactInfoActivity::class.java.simpleName

    private val viewModel by viewModels<ContactInfoViewModel>()

    lateinit var binding: ActivityContactInfoBinding
    @Inject lateinit var permissionEventHandler: PermissionEventHandler

    /**
     * The permission list is fetched from repository once, on first use, so the request built from
     * it reflects the list at that moment.
     */
    private val contactNames by lazy {
        repository.getCallPermissions()
    }

    /**
     * Built lazily, the first time the handler invokes the launch callback. Each outcome lambda
     * maps to one private method below; the rationale lambda also passes the pending request on so
     * a dialog can resume or cancel it.
     */
    private val permissionRequest by lazy {
        constructPermissionsRequest(
            *contactNames.toTypedArray(),
            onShowRationale = {
                showRationaleForCall(it)
            },
            onPermissionDenied = {
                onCallDenied()
            },
            onNeverAskAgain = {
                onCallNeverAskAgain()
            },
            requiresPermission = {
                onCall()
            }
        )
    }

    private fun onCall() {
        permissionEventHandler.onGranted()
    }

    private fun onCallDenied() {
        val message = getString(R.string.call_permission_denied_message)
        dialogs.showMessage(message)
        permissionEventHandler.onDenied()
    }

    /**
     * The positive button opens app settings and the negative does nothing. onNeverAskAgain is
     * called right after showDialog returns, not from either button.
     */
    private fun onCallNeverAskAgain() {
        dialogs.showDialog(
            null,
            StringResolver.resolve(R.string.call_permission_never_ask_again_message),
            R.string.permission_never_ask_again_positive_button,
            ::onNeverAskAgainPositive,
            R.string.permission_never_ask_again_negative_button,
            ::onDialogNoop
        )
        permissionEventHandler.onNeverAskAgain()
    }

    private fun onNeverAskAgainPositive(di: DialogInterface, i: Int) {
        dialogs.openAppSettings()
    }

    /**
     * Listener with no action, for a button that only needs to dismiss.
     */
    private fun onDialogNoop(di: DialogInterface, i: Int) {}

    /**
     * Uses the Bluetooth variant of the rationale text when repository reports that Bluetooth
     * permission is required. The positive button resumes the pending request with proceed, and
     * the negative ends it with cancel.
     */
    private fun showRationaleForCall(request: PermissionRequest) {
        val message = if (repository.requiresBluetoothPermission()) {
            StringResolver.resolve(R.string.call_permission_request_message_required_bluetooth)
        } else {
            StringResolver.resolve(R.string.call_permission_request_message)
        }
        dialogs.showDialog(
            null,
            message,
            R.string.permission_request_positive_button,
            {di, i ->
                onRationalePositive(request, di, i)
            },
            R.string.permission_request_negative_button,
            { di, i ->
                onRationaleNegative(request, di,i)
            }
        )
    }

    private fun onRationalePositive(request: PermissionRequest, di: DialogInterface, i: Int) {
        request.proceed()
    }

    private fun onRationaleNegative(request: PermissionRequest, di: DialogInterface, i: Int) {
        request.cancel()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate. A missing extra yields -1, which is passed unchanged to the
        // view model.
        val contactId = intent.getLongExtra("extraKey_contactId", -1)
        super.onCreate(savedInstanceState)

        viewModel.also {
            lifecycle.addObserver(it)
        }
        // The permission handler is a lifecycle observer as well as the target of permission
        // events.
        lifecycle.addObserver(permissionEventHandler)

        viewModel.navigationEventsLive.observe(this) {
            it?.let { event ->
                navigator.handle(event)
            }
        }

        // The request is only constructed and launched if the handler invokes this callback for
        // the event.
        viewModel.permissionRequestsLive.observe(this) {
            it?.let { event ->
                permissionEventHandler.handlePermissionEvent(event,
                    {
                        permissionRequest.launch()
                    }
                )
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true);

        binding = DataBindingUtil.setContentView<ActivityContactInfoBinding>(this, R.layout.activity_contact_info).apply {
            lifecycleOwner = this@ContactInfoActivity
            viewModel = this@ContactInfoActivity.viewModel
        }
        // binding.viewModel was assigned just above, so the !! cannot fail here.
        binding.viewModel!!.contactId = contactId
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps repeated calls from adding the menu items twice.
        menu?.clear()
        menuInflater.inflate(R.menu.menu_contact_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            // Delete only asks the view model to confirm; nothing is removed directly here.
            R.id.menu_contact_info_delete -> {
                binding.viewModel!!.confirmDelete()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
