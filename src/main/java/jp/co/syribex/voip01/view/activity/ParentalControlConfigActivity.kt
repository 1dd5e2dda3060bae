/*
 * Hosts the parental control navigation graph, ties ParentalControlConfigViewModel to the activity
 * lifecycle and passes each of its events to navigationEventHandler.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.findNavController
import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.ParentalControlConfigViewModel

/**
 * Hosts the parental control screens (nav_graph_parental_control_config): the settings menu, the
 * password and the recovery mail.
 */
@AndroidEntryPoint(BaseActivity::class)
class ParentalControlConfigActivity : Hilt_ParentalControlConfigActivity() {

    private val viewModel: ParentalControlConfigViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parental_control_config)
        // Lets the view model react to this activity's lifecycle.
        lifecycle.addObserver(viewModel)
        viewModel.events.observe(this) { navigationEventHandler.handle(it) }
    }

    /**
     * navigateUp returns false on the graph's start screen, and only then does the activity's
     * default up behaviour run.
     */
    override fun onSupportNavigateUp(): Boolean =
        findNavController(R.id.nav_host_fragment).navigateUp() || super.onSupportNavigateUp()
}
