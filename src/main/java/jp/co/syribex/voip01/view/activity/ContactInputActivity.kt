/*
 * Opens the contact input screen. It reads a contact id plus name, kana and number extras from the
 * launching intent and passes the decoded strings through InputDecoder. It then gives them as
 * navigation arguments to the start of the contact input graph. The nav controller is looked up
 * from the nav host fragment on every access, so it only works after setContentView has inflated
 * that host.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupActionBarWithNavController
import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.fragment.ContactInputArgs
import util.InputDecoder

@AndroidEntryPoint(BaseActivity::class)
class ContactInputActivity : Hilt_ContactInputActivity() {

    companion object {
        val TAG: String = ContactInputActivity::class.java.simpleName
    }

    val navController: NavController
        get() = Navigation.findNavController(this, R.id.nav_host_fragment)

    override fun finish() {
        super.finish()
        // Called after super.finish so that this pair of animations replaces the default exit
        // transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // インテントデータの取得
        val contactId: Long = intent.getLongExtra("extraKeyContactId", -1L)
        val lastName: String? = InputDecoder.decode(intent.getStringExtra("extraKeyLastName"))
        val firstName: String? = InputDecoder.decode(intent.getStringExtra("extraKeyFirstName"))
        val lastKana: String? = InputDecoder.decode(intent.getStringExtra("extraKeyLastKana"))
        val firstKana: String? = InputDecoder.decode(intent.getStringExtra("extraKeyFirstKana"))
        val number: String? = InputDecoder.decode(intent.getStringExtra("extraKeyNumber"))

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_info)
        // Jetpack Navigation 設定
        val args = ContactInputArgs(contactId, lastName, firstName, lastKana, firstKana, number)
        // Passing the bundle with setGraph is what hands the arguments to the graph's start
        // destination, and it must come after setContentView.
        navController.setGraph(R.navigation.nav_graph_contact_input, args.toBundle())
        setupActionBarWithNavController(navController)
        // ActionBar の設定
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

}
