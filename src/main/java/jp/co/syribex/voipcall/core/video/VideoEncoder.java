/*
 * Contract for a video encoder. It is set up with capability and input settings, optionally
 * reconfigured, started, fed raw frames through push, then stopped and disposed.
 */
package jp.co.syribex.voipcall.core.video;

import jp.co.syribex.voipcall.core.VoIPErrorCode;

public interface VideoEncoder {
	/** エンコーダを動作可能な状態へ移行する */
	public VoIPErrorCode setup(VoIPVideoCapability settings, VoIPVideoInputConfig input);

	/** エンコーダのコンフィグレーションを変更する */
	public VoIPErrorCode configure(VoIPVideoInputConfig config);

	/** エンコーダを実稼働する */
	public VoIPErrorCode start();

	/** エンコーダを停止する */
	public void stop();

	/** エンコーダのリソースを破棄する */
	public void dispose();

	void push(byte[] binary, int width, int hegiht, int displayOrientation, long timevalue, int timescale, int[] rowBytes);
}
