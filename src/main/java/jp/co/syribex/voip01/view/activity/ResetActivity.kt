/*
 * Hosts the reset screen, shows a progress dialog while ResetViewModel reports work and sends its
 * navigation events to navigationEventHandler. The state LiveData drives the dialog.
 * InProgressState opens one through uiHelper and keeps it in progressDialog, and IdleState
 * dismisses and clears it. The binding receives the view model, and the up arrow finishes with the
 * left_in/right_out transition.
 */
package jp.co.syribex.voip01.view.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import binding.ActivityResetBinding
import base.BaseResetActivity
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.ResetViewModel

@AndroidEntryPoint(BaseResetActivity::class)
class ResetActivity : Hilt_ResetActivity() {
    private val tag = ResetActivity::class.java.simpleName
    private val viewModel by viewModels<ResetViewModel>()
    private lateinit var binding: ActivityResetBinding
    /**
     * Holds the dialog between an InProgressState and the following IdleState, and is null while
     * idle.
     */
    private var progressDialog: ProgressDialog? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycle.addObserver(viewModel)
        with(viewModel) {
            navigationEvent.observe(this@ResetActivity, Observer {
                it ?: return@Observer
                navigationEventHandler.handle(it)
            })

            state.observe(this@ResetActivity, Observer {
                it ?: return@Observer
                when (it) {
                    is ResetViewModel.ResetState.InProgressState -> {
                        // The reference is kept so that the idle branch has something to dismiss.
                        progressDialog = uiHelper.showProgressDialog()
                    }
                    is ResetViewModel.ResetState.IdleState -> {
                        progressDialog?.dismiss()
                        // Setting it to null makes a repeated IdleState a no-op through the safe
                        // call above.
                        progressDialog = null
                    }
                }
            })
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_reset)
        binding.viewModel = viewModel

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Calling finish here means the overridden finish runs, so the exit transition plays.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
