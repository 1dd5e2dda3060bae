/*
 * Single activity that opens a chosen Screen by passing the screen's name in the intent. That name
 * becomes the start argument of the compose-root navigation graph. start() launches the activity
 * with a slide-in animation, and finish() plays the reverse one.
 */
package jp.co.syribex.voip01.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import base.BaseComposeRootActivity
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.fragment.ComposeRootArgs
import screen.Screen

@AndroidEntryPoint(BaseComposeRootActivity::class)
class ComposeRootActivity : Hilt_ComposeRootActivity()  {
    companion object {
        private val TAG = ComposeRootActivity::class.java.simpleName

        fun start(activity: Activity, screen: Screen) {
            activity.startActivity(
                Intent(activity, ComposeRootActivity::class.java).apply {
                    putExtra("screen", screen.name)
                }
            )
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out)
        }
    }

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
        setContentView(R.layout.activity_compose_root)

        // A missing extra becomes the literal "NotFound", so the graph always receives a string
        // argument, even when launched without start().
        val screen = intent.getStringExtra("screen") ?: "NotFound"
        // Builds the debug text only; nothing is logged.
        "screen = $screen"

        val args = ComposeRootArgs(screen)
        // The graph is set only after setContentView has placed nav_host_fragment, and
        // ComposeRootArgs supplies the arguments for its start destination. The action bar is then
        // hidden for every screen shown here.
        navController.setGraph(R.navigation.nav_graph_compose_root, args.toBundle())

        supportActionBar?.hide()
    }
}
