/*
 * Binds ContactsIxportViewModel to the layout and routes its three streams: dialog requests go to
 * navigationEventHandler, events open a system document picker, and state drives a horizontal
 * ProgressDialog. A document the user picks goes back to the view model through
 * onImportUriSelected, so control runs from the view model to the picker and back. The progress
 * dialog is the only mutable UI state held here: Loading replaces it, InProgress updates it, and
 * Idle or onDestroy dismisses and clears it.
 */
package jp.co.syribex.voip01.presentation.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import binding.ActivityContactsIxportBinding
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.ContactsIxportViewModel

/**
 * Contacts import and export screen. A picked document is handed to the view model; its state shows as
 * a progress dialog.
 */
@AndroidEntryPoint(BaseActivity::class)
class ContactsIxportActivity : Hilt_ContactsIxportActivity() {
    private val TAG = ContactsIxportActivity::class.simpleName
    private val viewModel: ContactsIxportViewModel by viewModels()
    /**
     * Null while no load is running; Loading dismisses the old dialog before storing a new one, so
     * at most one is held.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Registered as a field initializer so it exists before the activity reaches STARTED, as the
     * Activity Result API requires. A cancelled pick gives a null uri, which is ignored.
     */
    private val documentPicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { viewModel.onImportUriSelected(it) }
    }

    private lateinit var binding: ActivityContactsIxportBinding

    /**
     * Plays the exit slide for every way out, including the up button.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contacts_ixport)
        binding.setViewModel(viewModel)
        // Lets the view model receive this activity's lifecycle callbacks.
        lifecycle.addObserver(viewModel)
        viewModel.dialogs.observe(this) { navigationEventHandler.handle(it) }
        // Every event is cast to Show, and its mimeType becomes the only type filter offered to
        // the picker.
        viewModel.events.observe(this) { documentPicker.launch(arrayOf((it as ContactsIxportViewModel.Event.Show).mimeType)) }
        viewModel.state.observe(this) {
            when (it) {
                is ContactsIxportViewModel.State.Loading -> progressDialog = ProgressDialog(this).apply {
                    // Inside apply, this name still refers to the activity field, which holds the
                    // previous dialog, because the new dialog is only assigned after apply
                    // returns.
                    progressDialog?.dismiss()
                    setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    show()
                }
                is ContactsIxportViewModel.State.InProgress -> progressDialog?.progress = it.percentage
                is ContactsIxportViewModel.State.Idle -> {
                    progressDialog?.dismiss()
                    progressDialog = null
                }
            }
        }
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so no dialog window stays attached to a
        // finished activity.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
        // the view model must be bound at this point
        binding.viewModel!!
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        binding.viewModel!!
    }

    override fun onStop() {
        super.onStop()
        binding.viewModel!!
    }

}
