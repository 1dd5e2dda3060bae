/*
 * Runs the upgrade screen. It registers UpgradeViewModel as a lifecycle observer and sends each
 * non-null event from the view model's results to navigator().handle. It binds the layout to the
 * view model and fills the description with HTML-parsed text whose links can be tapped. The up
 * button closes the screen with a slide animation, and the help menu item calls showUpgradeHelp on
 * the view model.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import base.AppActivity
import binding.ActivityUpgradeBinding
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.voip01.viewmodel.UpgradeViewModel

@AndroidEntryPoint(AppActivity::class)
class UpgradeActivity : Hilt_UpgradeActivity() {

    private val className = UpgradeActivity::class.java.simpleName

    private val viewModel: UpgradeViewModel by viewModels()

    lateinit var binding: ActivityUpgradeBinding

    /**
     * The transition is set right after super.finish(), so every close path leaves with the
     * left_in/right_out animation, including the up button in onOptionsItemSelected.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            jp.co.syribex.skyphone.R.anim.left_in,
            jp.co.syribex.skyphone.R.anim.right_out
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering the view model lets it receive this activity's lifecycle events.
        lifecycle.addObserver(viewModel)

        // Null events are dropped. LiveData delivers the others only while this activity is at
        // least started.
        viewModel.results.observe(this, { event -> event?.let { navigator().handle(it) } })

        // bind views
        binding = DataBindingUtil.setContentView(
            this, jp.co.syribex.skyphone.R.layout.activity_upgrade
        )
        binding.apply {
            // The lifecycle owner lets LiveData expressions in the layout keep the views updated.
            lifecycleOwner = this@UpgradeActivity
            viewModel = this@UpgradeActivity.viewModel
        }
        // description
        binding.upgradeDescription.apply {
            // The description resource takes two format arguments: the paid-terms URL string and
            // the privacy URL string, each formatted with the same host. The finished string is
            // then parsed as compact HTML.
            text = HtmlCompat.fromHtml(
                getString(
                    jp.co.syribex.skyphone.R.string.upgrade_subscribing_description,
                    getString(jp.co.syribex.skyphone.R.string.skyphone_web_terms_paid_url, "www.phone-service.example"),
                    getString(jp.co.syribex.skyphone.R.string.skyphone_web_privacy_url, "www.phone-service.example")
                ),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            // Without LinkMovementMethod, the links from the parsed HTML would be styled but would
            // not respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Configure the action bar
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first means the menu_upgrade items are not added twice when the menu is
        // rebuilt.
        menu?.clear()
        this.menuInflater.inflate(
            jp.co.syribex.skyphone.R.menu.menu_upgrade, menu
        )
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            // Closing through finish() plays the slide animation. The superclass result is still
            // returned.
            finish()
            super.onOptionsItemSelected(item)
        }
        jp.co.syribex.skyphone.R.id.menu_upgrade_help -> {
            viewModel.showUpgradeHelp()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
