/*
 * Hosts the transfer input form bound to TransferInputViewModel and forwards the view model's
 * eventsLive to navigationEventHandler. The view model observes the activity lifecycle, and the
 * binding uses this activity as lifecycle owner so bound LiveData refreshes the form. The up arrow
 * goes back through uiHelper instead of calling finish, and finish adds no transition of its own.
 * The screen also overrides isSessionRequired to return false.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import binding.ActivityTransferInputBinding
import base.BaseTransferInputActivity
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.TransferInputViewModel

@AndroidEntryPoint(BaseTransferInputActivity::class)
class TransferInputActivity : Hilt_TransferInputActivity() {

    private val tag = TransferInputActivity::class.java.simpleName
    private val viewModel by viewModels<TransferInputViewModel>()
    private lateinit var binding: ActivityTransferInputBinding

    override fun finish() {
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycle.addObserver(viewModel)
        with(viewModel) {
            eventsLive.observe(this@TransferInputActivity, Observer { event ->
                event ?: return@Observer
                // Each non-null event is passed to the handler unchanged.
                navigationEventHandler.handle(event)
            })
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_transfer_input)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // prepareBack is called before goBack, and that order is kept for every up-arrow
                // press.
                uiHelper.prepareBack()
                uiHelper.goBack()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Overrides the base class's check with a constant false for this screen.
     */
    override fun isSessionRequired(): Boolean {
        return false
    }
}
