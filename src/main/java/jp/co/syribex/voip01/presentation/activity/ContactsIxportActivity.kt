package jp.co.syribex.voip01.presentation.activity

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.MenuItem
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.databinding.ActivityContactsIxportBinding
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.presentation.navigator.Navigator
import jp.co.syribex.voip01.presentation.viewmodel.ContactsIxportViewModel

/**
 * Contacts screen. Its result subscriptions exist only between onResume and onPause.
 */
class ContactsIxportActivity : BaseActivity() {
    private val TAG = ContactsIxportActivity::class.simpleName
    private lateinit var voipApp: VoIPApplication

    private lateinit var binding: ActivityContactsIxportBinding

    override fun finish() {
        super.finish()
        // Plays the slide-back animation on every finish, including Up from the action bar.
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        voipApp = application as VoIPApplication
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contacts_ixport)
        val navigator = Navigator(this)
        binding.setViewModel(ContactsIxportViewModel(voipApp, navigator))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // the view model must be bound at this point
        binding.viewModel!!
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up closes the screen and the item is still passed to super.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Ends the subscriptions added in onResume, so no results arrive while paused. They are
        // added again on the next resume.
        binding.viewModel!!.disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        val viewModel = binding.viewModel!!
        viewModel.disposables.add(MessageBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { })
        viewModel.disposables.add(
            viewModel.model.contacts.observeOn(AndroidSchedulers.mainThread()).subscribe { viewModel.onContactsResult(it) }
        )
        viewModel.disposables.add(
            viewModel.model.imports.observeOn(AndroidSchedulers.mainThread()).subscribe { viewModel.onImportResult(it) }
        )
        // Cleared only after all subscriptions are in place.
        viewModel.isPaused = false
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
