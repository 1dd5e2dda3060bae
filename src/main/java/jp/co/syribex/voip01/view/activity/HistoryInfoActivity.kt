/*
 * Sets up a host activity with a single navigation graph: the user id from the starting intent
 * becomes the graph's start arguments, so the first history detail screen reads it through
 * HistoryInfoFragmentArgs.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.fragment.HistoryInfoFragmentArgs

/** Hosts the history detail of the number whose user id comes as EXTRA_USER_ID. */
@AndroidEntryPoint(BaseActivity::class)
class HistoryInfoActivity : Hilt_HistoryInfoActivity() {

    /**
     * Looked up on each access, so it works only after setContentView has placed
     * nav_host_fragment.
     */
    val navController: NavController
        get() = Navigation.findNavController(this, R.id.nav_host_fragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_info)
        // A missing extra gives -1.
        val args = HistoryInfoFragmentArgs(intent.getLongExtra(EXTRA_USER_ID, -1L))
        navController.setGraph(R.navigation.nav_graph_history_info, args.toBundle())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    companion object {
        const val EXTRA_USER_ID = "extraKeyUserId"
    }
}
