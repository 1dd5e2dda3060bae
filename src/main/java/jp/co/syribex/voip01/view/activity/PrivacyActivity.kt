/*
 * Binds PrivacyViewModel to activity_privacy through data binding, lets it follow the activity
 * lifecycle and hands its events to navigationEventHandler.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import binding.ActivityPrivacyBinding
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.PrivacyViewModel

/** The privacy settings: the ad consent is asked on each start and can be reset. */
@AndroidEntryPoint(BaseActivity::class)
class PrivacyActivity : Hilt_PrivacyActivity() {

    private val viewModel by viewModels<PrivacyViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
        viewModel.events.observe(this) { navigationEventHandler.handle(it) }
        // The layout reads the view model through its viewModel variable, which is set right after
        // inflation.
        DataBindingUtil.setContentView<ActivityPrivacyBinding>(this, R.layout.activity_privacy).viewModel = viewModel
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Up closes this screen outright instead of navigating to a parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
