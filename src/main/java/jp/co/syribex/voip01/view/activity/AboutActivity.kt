/*
 * Screen that binds AboutViewModel to the about layout and forwards each non-null event the view
 * model emits to navigator.handle. The view model is also registered as a lifecycle observer, and
 * closing the screen plays a slide-back animation.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import base.BaseAboutActivity
import binding.ActivityAboutBinding
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.AboutViewModel

@AndroidEntryPoint(BaseAboutActivity::class)
class AboutActivity : Hilt_AboutActivity() {
    private val TAG = AboutActivity::class.java.simpleName

    lateinit var binding: ActivityAboutBinding
    private val viewModel by viewModels<AboutViewModel>()

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycle.addObserver(viewModel)
        viewModel.events.observe(this) {
            // The when has only an else branch, so every event goes to the navigator; special
            // cases would need branches above it.
            it?.let { event ->
                when (event) {
                    else -> {
                        navigator.handle(event)
                    }
                }
            }
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_about)
        binding.viewModel = viewModel
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // Home calls finish but still falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }
}
