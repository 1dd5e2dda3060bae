package jp.co.syribex.voip01.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Chronometer
import android.widget.FrameLayout
import call.CallControlListener
import jp.co.syribex.skyphone.R

/**
 * The call's talk time, running from the connection; at the call's end it stops and the view shows
 * the video or the voice look. Its listener hears retries and unit data.
 */
class CallControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val callTime: Chronometer
    private var listener: CallControlListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_call_control, this, true)
        callTime = findViewById(R.id.call_time)
    }

    fun setListener(listener: CallControlListener) {
        this.listener = listener
    }

    /** Shows the talk time from [connectedAt] (SystemClock.elapsedRealtime()). */
    fun setConnected(connectedAt: Long) {
        callTime.base = connectedAt
        callTime.visibility = View.VISIBLE
        callTime.start()
    }

    fun showVideoMode() {
        callTime.stop()
        callTime.setTextColor(resources.getColor(android.R.color.white, context.theme))
    }

    fun showVoiceMode() {
        callTime.stop()
    }
}
