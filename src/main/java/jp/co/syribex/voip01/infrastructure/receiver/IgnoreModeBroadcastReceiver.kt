/*
 * Handles two custom broadcast actions. One opens the settings screen through StartActivity unless
 * a talk is in progress, and the other switches noise cancelling off in the config model. Every
 * broadcast, whatever its action, also re-subscribes a shared MessageBus listener that lives in
 * the companion object.
 */
package jp.co.syribex.voip01.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.activity.StartActivity
import jp.co.syribex.voip01.infrastructure.message.AppEvent
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.presentation.activity.MainActivity

/**
 * 無視ブロードキャスト受信
 */
class IgnoreModeBroadcastReceiver : BroadcastReceiver() {
    companion object {
        @JvmStatic
        val ACTION_OPEN_CONFIG = "open_config"
        @JvmStatic
        val ACTION_IGNORE_MODE_OFF = "ignore_mode_off"

        /**
         * Being in the companion object, the subscription outlives each receiver instance and each
         * onReceive call, and all instances share it. Clearing it first keeps at most one listener
         * active.
         */
        private val disposables = CompositeDisposable()
    }

    private val TAG = IgnoreModeBroadcastReceiver::class.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val app = context.applicationContext as VoIPApplication

        // Each broadcast replaces the previous subscription; while it lives, a settings change closes
        // system dialogs such as the notification shade.
        disposables.clear()
        disposables.add(
            MessageBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when(it) {
                        is AppEvent.SettingsChangedEvent -> {
                            val closeIntent = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                            app.sendBroadcast(closeIntent)
                        }
                    }
                }
        )

        if (ACTION_OPEN_CONFIG == action) {
            // The screen is not opened while freeCallModel reports an active talk.
            if (!app.freeCallModel.isTalking) {
                val i = Intent(app, StartActivity::class.java)
                // NEW_TASK is required because the receiver's context is not an activity.
                // CLEAR_TOP removes any activities above an existing StartActivity in the task.
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                // The extra tells the launched screen to show the config screen.
                i.putExtra(MainActivity.EXTRA_SCREEN, MainActivity.SCREEN_CONFIG)
                context.startActivity(i)
            }
        } else if (ACTION_IGNORE_MODE_OFF == action) {
            app.configModel.onChangeNoiseCancel(false)
        }

    }
}
