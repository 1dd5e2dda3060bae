/*
 * Turns headset broadcasts into HeadsetState values on the DeviceManager subject: a plug event
 * publishes PLUGGED and audio-becoming-noisy publishes UNPLUGGED. The receiver takes its
 * DeviceManager through the constructor, so code must create and register it; the system cannot
 * build it from a manifest entry.
 */
package jp.co.syribex.callapp.infrastructure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import callsession.HeadsetState
import device.DeviceManager

class HeadsetBroadcastReceiver(
    private val deviceManager: DeviceManager
) : BroadcastReceiver() {
    private val TAG = this::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        when (action) {
            Intent.ACTION_HEADSET_PLUG -> {
                val state = intent.getIntExtra("state", -1)
                // State 0 means unplugged, and any other value publishes PLUGGED.
                when (state) {
                    0 -> {
                        // Unplugging is reported through ACTION_AUDIO_BECOMING_NOISY
                    }
                    else -> {
                        deviceManager.headsetStateSubject().onNext(HeadsetState.PLUGGED)
                    }
                }
            }
            AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                deviceManager.headsetStateSubject().onNext(HeadsetState.UNPLUGGED)
            }
        }
    }
}
