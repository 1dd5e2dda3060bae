/*
 * A SurfaceView that a call's video can be attached to, and that clips whatever dispatchDraw draws
 * to a circle centred in the view.
 */
package jp.co.syribex.callapp.presentation.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.SurfaceView
import jp.co.syribex.voipcall.core.video.VideoViewAttachable
import jp.co.syribex.voipcall.core.video.VoIPVideoView

class CircleSurfaceView constructor(
    context: Context, attrs: AttributeSet
) : SurfaceView(context, attrs), VoIPVideoView {

    /**
     * Hands this view to the attachable, passing the call ID and index through unchanged.
     */
    override fun attach(attachable: VideoViewAttachable, callID: String, index: Int) {
        attachable.attachVideoView(callID, index, this)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val height = this.height
        val path = Path()
        // The radius is half the width, so a 200x300 view gets a circle centred at (100,150) with
        // radius 100, and the height never limits it.
        path.addCircle((width / 2).toFloat(), (height / 2).toFloat(), (width / 2).toFloat(), Path.Direction.CW)
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
    }

    override fun adjustVideoSize(videoWidth: Int, videoHeight: Int, videoRotation: Int, mirrored: Boolean) {
    }
}
