/*
 * Names a camera either by role (front or back) or by an explicit device ID. Role-based entries
 * are resolved to an ID through CameraUtils when asked, and equality compares the type and the
 * resolved ID.
 */
package jp.co.syribex.voipcall.core.video;

/** 入力デバイスクラス */
public class VideoInputDevice {
	private VideoInputDeviceType type;

	private String deviceId;

	/** コンストラクタ */
	public VideoInputDevice(VideoInputDeviceType type, String deviceId) {
		// Only an explicitly identified camera needs an ID; role-based types may pass null.
		if (type == VideoInputDeviceType.IDENTIFIED_CAMERA) {
			if (deviceId == null)
				throw new NullPointerException();
		}
		this.type = type;
		this.deviceId = deviceId;
	}

	/** コンストラクタ */
	private VideoInputDevice(int type, String deviceId) {
		// Unknown numeric types become UNKNOWN, whose getDeviceId returns null.
		this(VideoInputDeviceType.valueOf(type), deviceId);
	}

	/** デバイスを同定して、デバイスIDを取り出す */
	public String getDeviceId() {
		if (type == VideoInputDeviceType.IDENTIFIED_CAMERA) {
			return deviceId;
		}

		// システムに対してどのビデオデバイスが接続されているか質問する
		VideoInputDevice device = null;
		if (type == VideoInputDeviceType.FRONT_CAMERA) {
			device = CameraUtils.getFrontCameraDevice();
		} else if (type == VideoInputDeviceType.BACK_CAMERA) {
			device = CameraUtils.getBackCameraDevice();
		}
		if (device == null) {
			return null;
		}

		// 自分自身であれば、自分のデバイスIDを返す
		if (device == this) {
			// Returning the stored ID here keeps getDeviceId from calling itself endlessly on the
			// same instance.
			return deviceId;
		} else {
			return device.getDeviceId();
		}
	}

	/** デバイスのタイプを取得する */
	public VideoInputDeviceType getType() {
		return this.type;
	}

	/** 比較判定 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof VideoInputDevice) {
			VideoInputDevice rhs = (VideoInputDevice) obj;
			if (this.getType() == rhs.getType()) {
				// IDs come from getDeviceId, so role-based entries match when they resolve to the
				// same camera, and two null IDs also count as equal.
				String id = this.getDeviceId();
				String rhsId = rhs.getDeviceId();
				if (id == null ? rhsId == null : id.equals(rhsId)) {
					return true;
				}
			}

		}
		return false;
	}
}
