/*
 * Hosts a navigation fragment container and ties the action bar's title and up button to its
 * NavController, playing a slide-back animation on finish.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupActionBarWithNavController
import base.BaseAdvancedConfigActivity
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R

@AndroidEntryPoint(BaseAdvancedConfigActivity::class)
class AdvancedConfigActivity : Hilt_AdvancedConfigActivity() {

    companion object {
        private val TAG = AdvancedConfigActivity::class.java.simpleName
    }

    /**
     * Looked up on each access, not cached. It resolves only after setContentView has placed
     * nav_host_fragment, so onCreate must set the layout first.
     */
    private val navController: NavController
        get() {
            return Navigation.findNavController(this, R.id.nav_host_fragment)
        }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_advanced_config)
        setupActionBarWithNavController(navController)

        supportActionBar?.setDisplayHomeAsUpEnabled(true);
    }
}
