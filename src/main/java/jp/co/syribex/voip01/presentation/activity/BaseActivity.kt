/*
 * Base activity for the app's screens that reacts to app-wide events while it is in the
 * foreground. Each resume first closes the activity if the screen is off, then subscribes to
 * MessageBus on the main thread and passes AppEvent.Data payloads to NumberFormatter.handle with
 * this activity. The subscription lives in baseDisposables and is cleared on pause, so events are
 * handled only between onResume and onPause. Subclasses that override these callbacks must call
 * super to keep this behaviour.
 */
package jp.co.syribex.voip01.presentation.activity

import android.content.Context
import android.os.PowerManager
import android.support.v7.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.infrastructure.message.AppEvent
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.util.NumberFormatter

open class BaseActivity : AppCompatActivity() {

    private val TAG = BaseActivity::class.simpleName

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    private val baseDisposables = CompositeDisposable()

    override fun onPause() {
        // clear() rather than dispose(), so the same composite can accept the new subscription
        // that the next onResume adds.
        baseDisposables.clear()
        super.onPause()
    }

    override fun onResume() {
        val powerManager = (application as VoIPApplication).getSystemService(Context.POWER_SERVICE) as PowerManager
        // If the activity resumes while the display is off, it finishes itself, but the rest of
        // onResume still runs.
        if (!powerManager.isScreenOn) {
            finish()
        }
        super.onResume()

        baseDisposables.add(MessageBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    @Throws(Exception::class)
                    override fun accept(message: Any) {
                        // Other message types on the bus are ignored here; subclasses can
                        // subscribe separately to handle them.
                        if (message is AppEvent.Data) {
                            NumberFormatter.handle(this@BaseActivity, message.value)
                        }
                    }
                })
        )
    }

    override fun onStart() {
        super.onStart()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

}
