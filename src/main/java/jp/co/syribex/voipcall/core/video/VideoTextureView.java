/*
 * TextureView target for decoded video. It fits and rotates the picture with a transform matrix
 * and registers itself through the TextureView overload of attachVideoView.
 */
package jp.co.syribex.voipcall.core.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoTextureView extends TextureView implements VoIPVideoView {

	public VideoTextureView(Context context) {
		super(context);
	}

	public VideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Upright video is fitted inside the view and sideways video is scaled to cover it, then the
	 * matrix is rotated by displayOrientation about the view centre. The view must already be laid
	 * out, since zero width or height gives a zero scale.
	 */
	@Override public void adjustVideoSize(int videoWidth, int videoHeight, int displayOrientation, boolean canVideoRotation) {
		int normalVideoOrient;

		// 端末の回転に対するデフォルトの画面向きの調整
		if(canVideoRotation) {
			// With rotation allowed, 0 becomes 270 and 180 becomes 90, so both take the sideways
			// branch below.
			if(displayOrientation == 0) {
				displayOrientation = 270;
			} else if(displayOrientation == 180) {
				displayOrientation = 90;
			}
		}

		if(displayOrientation % 180 == 0) {
			normalVideoOrient = 0;
		} else {
			normalVideoOrient = 90;
		}

		int destWidth, destHeight;
		// For 90 and 270, width and height are swapped so the rotated picture is compared against
		// the view.
		if(normalVideoOrient == 0) {
			destWidth = videoWidth;
			destHeight = videoHeight;
		} else {
			destWidth = videoHeight;
			destHeight = videoWidth;
		}

		// 表示領域の幅あわせか高さ合わせかの判断
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		float scaleX = (float) viewWidth / destWidth;
		float scaleY = (float) viewHeight / destHeight;
		float scale;
		if(normalVideoOrient == 0) {
			// 表示領域に全体が収まるように合わせ込む
			scale = Math.min(scaleX, scaleY);
		} else {
			// 表示領域全体をカバーするようにする
			scale = Math.max(scaleX, scaleY);
		}

		// Example: view 1080×1920 and video 640×480 at 90 degrees give dest 480×640 and scales
		// 2.25 and 3.0; cover picks 3.0, so the picture is 1920×1440, with left (1080−1920)/2 =
		// −420 and top (1920−1440)/2 = 240.
		float scaledHeight = scale * videoHeight;
		float scaledWidth = scale * videoWidth;

		// The cast applies before the division, so the truncated difference is halved by integer
		// division.
		int left = (int) (viewWidth - scaledWidth) / 2;
		int top = (int) (viewHeight - scaledHeight) / 2;
		Matrix matrix = new Matrix();
		getTransform(matrix);
		float scaleFactorX = scaledWidth / (float) viewWidth;
		float scaleFactorY = scaledHeight / (float) viewHeight;
		// setScale replaces whatever getTransform loaded, so each call builds the transform from
		// scratch and repeated calls do not accumulate.
		matrix.setScale(scaleFactorX, scaleFactorY);
		matrix.postTranslate(left, top);
		matrix.postRotate(displayOrientation, (float) viewWidth / 2, (float) viewHeight / 2);
		setTransform(matrix);
	}

	@Override public void attach(VideoViewAttachable receiver, String roomId, int peerId) {
		// The static type picks the TextureView overload of attachVideoView.
		receiver.attachVideoView(roomId, peerId, this);
	}
}
