/*
 * SurfaceView target for decoded video. It registers itself through VideoViewAttachable and does
 * no resizing of its own.
 */
package jp.co.syribex.voipcall.core.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** 映像をSurfaceViewに描画するビュー */
public class VideoSurfaceView extends SurfaceView implements VoIPVideoView {

	public VideoSurfaceView(Context context) {
		super(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Left empty, so size and rotation updates from VideoDecoder have no visible effect on this
	 * view.
	 */
	@Override
	public void adjustVideoSize(int width, int height, int displayOrientation, boolean canRotation) {
	}

	@Override
	public void attach(VideoViewAttachable receiver, String roomId, int peerId) {
		// Because this has the static type VideoSurfaceView, the SurfaceView overload of
		// attachVideoView is chosen.
		receiver.attachVideoView(roomId, peerId, this);
	}

}
