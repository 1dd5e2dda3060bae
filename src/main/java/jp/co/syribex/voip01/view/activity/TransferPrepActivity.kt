/*
 * Shows a static layout without data binding and forwards the results LiveData of
 * TransferPrepViewModel to navigationEventHandler. The options menu is rebuilt from
 * menu_transfer_prep. Its help item calls showTransferHelp and consumes the selection, while other
 * items fall through to the superclass. Closing plays the left_in/right_out transition.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import base.BaseTransferPrepActivity
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.TransferPrepViewModel

@AndroidEntryPoint(BaseTransferPrepActivity::class)
class TransferPrepActivity : Hilt_TransferPrepActivity() {
    private val viewModel by viewModels<TransferPrepViewModel>()

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This plain setContentView attaches no binding, so the layout has no link to the view
        // model.
        setContentView(R.layout.activity_transfer_prep)

        lifecycle.addObserver(viewModel)

        with(viewModel) {
            results.observe(this@TransferPrepActivity, Observer {
                it ?: return@Observer
                // With this activity as owner, results arrive only while it is at least started,
                // and the observer is removed when it is destroyed.
                navigationEventHandler.handle(it)
            })
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menuInflater.inflate(R.menu.menu_transfer_prep, menu)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menu_transfer_prep_help -> {
                viewModel.showTransferHelp()
                // Returning true marks the help item as handled so the superclass does not see it.
                // Other items, including home, go to super.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
