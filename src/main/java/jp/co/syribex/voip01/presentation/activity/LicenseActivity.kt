/*
 * Shows the bundled license text. onCreate builds a LicenseViewModel from the application object
 * and a Navigator for this activity, binds it, and then loads licenses.html from the app assets
 * into licenseView. The up button and finish use the same exit slide animation. The other
 * lifecycle callbacks only read the bound view model.
 */
package jp.co.syribex.voip01.presentation.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import android.os.Bundle
import android.view.MenuItem
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.databinding.LicenseBinding
import jp.co.syribex.voip01.presentation.navigator.Navigator
import jp.co.syribex.voip01.presentation.viewmodel.LicenseViewModel

class LicenseActivity : AppCompatActivity() {
    private val TAG = LicenseActivity::class.simpleName
    private lateinit var voipApp: VoIPApplication

    private lateinit var binding: LicenseBinding

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException unless the manifest's application class is VoIPApplication.
        voipApp = application as VoIPApplication
        binding = DataBindingUtil.setContentView(this, R.layout.activity_license)
        val navigator = Navigator(this)
        binding.setViewModel(LicenseViewModel(voipApp, navigator))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        binding.licenseView.loadUrl("file:///android_asset/licenses.html")
        // the view model must be bound at this point
        binding.viewModel!!
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.viewModel!!
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Calls finish, then still passes the item to super; the return value reflects super's
        // handling.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        binding.viewModel!!
    }

    override fun onResume() {
        super.onResume()
        binding.viewModel!!
    }

    override fun onStart() {
        super.onStart()
        binding.viewModel!!
    }

    override fun onStop() {
        super.onStop()
        binding.viewModel!!
    }

}
