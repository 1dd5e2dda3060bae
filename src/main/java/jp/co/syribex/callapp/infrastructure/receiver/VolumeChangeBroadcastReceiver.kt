/*
 * Tells the RingtoneManager when the ring stream's volume changes and ignores every other stream.
 */
package jp.co.syribex.callapp.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ringtone.RingtoneManager

@AndroidEntryPoint(BroadcastReceiver::class)
class VolumeChangeBroadcastReceiver : Hilt_VolumeChangeBroadcastReceiver() {

    @Inject lateinit var ringtoneManager: RingtoneManager

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // The action is not checked, only this extra. When the extra is missing the default 0 is
        // used, which does not match AudioManager.STREAM_RING, so nothing happens.
        when (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 0)) {
            AudioManager.STREAM_RING -> {
                ringtoneManager.onRingVolumeChanged()
            }
            else -> {}
        }
    }
}
