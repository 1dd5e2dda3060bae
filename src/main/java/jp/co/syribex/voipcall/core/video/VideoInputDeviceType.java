/*
 * Camera kinds, each with a fixed numeric ID; valueOf(int) maps an ID back by linear search and
 * returns UNKNOWN for any unmatched value.
 */
package jp.co.syribex.voipcall.core.video;

/** 端末のビデオ入力デバイスの種類 */
public enum VideoInputDeviceType {
	/** 判別不能 */
	UNKNOWN(-1),

	/** 前面のカメラ */
	FRONT_CAMERA(1),

	/** モバイル機裏面のカメラ */
	BACK_CAMERA(2),

	/** デバイスIDを用いて明示的に区別する */
	IDENTIFIED_CAMERA(3), ;

	private final int id;

	/** コンストラクタ */
	VideoInputDeviceType(int id) {
		this.id = id;
	}

	/** IDを取得する */
	public int getId() {
		return this.id;
	}

	/** IDに対するEnumeratorを返す */
	public static VideoInputDeviceType valueOf(int eventType) {
		for (VideoInputDeviceType evt : VideoInputDeviceType.values()) {
			if (evt.getId() == eventType) {
				return evt;
			}
		}
		return UNKNOWN;
	}
}
