/*
 * Screen that hosts a ResetViewModel through data binding and gives it the application and a
 * Navigator bound to this activity. While resumed, every MessageBus message is sent to the
 * presenter's onMessage on the main thread. isProcessing is reset to false on each resume. The
 * subscription is held in the presenter's own disposables and cleared on pause. The up arrow and
 * any other finish() leave with a left_in/right_out slide.
 */
package jp.co.syribex.voip01.presentation.activity

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.MenuItem
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.databinding.ActivityResetBinding
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.presentation.navigator.Navigator
import jp.co.syribex.voip01.presentation.viewmodel.ResetViewModel

class ResetActivity: BaseActivity() {

    private val TAG = ResetActivity::class.simpleName

    private lateinit var voipApp: VoIPApplication
    private lateinit var binding: ActivityResetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        voipApp = application as VoIPApplication

        binding = DataBindingUtil.setContentView<ActivityResetBinding>(this, R.layout.activity_reset)
        // The presenter is set here once. The lifecycle methods below read it with !!, so they
        // depend on onCreate having completed.
        binding.presenter = ResetViewModel(voipApp, Navigator(this))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.presenter!!
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow goes through the overridden finish(), so it gets the slide-out
            // animation. The result of super is still returned.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // super runs first, so BaseActivity's own bus subscription is also active alongside the
        // presenter's.
        super.onResume()
        val presenter = binding.presenter!!
        presenter.disposables.add(MessageBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { presenter.onMessage(it) })
        // isProcessing is set back to false every time the screen returns to the foreground.
        presenter.isProcessing = false
    }

    override fun onPause() {
        super.onPause()
        // Clearing keeps the composite reusable, so onResume can add a fresh subscription after
        // each pause.
        binding.presenter!!.disposables.clear()
    }

    override fun onStart() {
        super.onStart()
        binding.presenter!!
    }

    override fun onStop() {
        super.onStop()
        binding.presenter!!
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.presenter!!
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so this exit animation replaces the default one.
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }
}
