package jp.co.syribex.voipcall.core.video;

import android.view.SurfaceView;
import android.view.TextureView;

/**
 * Receives VoIPVideoView.attach calls; the overload follows the static view type.
 */
public interface VideoViewAttachable {
	/**
	 * @param roomId 映像の所属するチャットルームID
	 * @param requester 映像を要求するSessionUserのID
	 * @param view 映像出力先のView。
	 */
	public void attachVideoView(String roomId, int requester, SurfaceView view);
	/**
	 * @param roomId 映像の所属するチャットルームID
	 * @param requester 映像を要求するSessionUserのID
	 * @param view 映像出力先のView。
	 */
	public void attachVideoView(String roomId, int requester, TextureView view);
}
