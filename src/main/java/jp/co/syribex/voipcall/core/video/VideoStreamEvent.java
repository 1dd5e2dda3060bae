/*
 * Stream lifecycle events with fixed numeric IDs; valueOf(int) scans every constant and returns
 * UNKNOWN when no ID matches.
 */
package jp.co.syribex.voipcall.core.video;

public enum VideoStreamEvent {
	UNKNOWN(-1), CONNECT(1), READY(2), START(3), STOP(4), ERROR(5), SUSPEND(6), RESUME(7), ;

	private final int id;

	VideoStreamEvent(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * @param eventType イベント種別
	 * @return 対応するVideoStreamEventを返す
	 */
	public static VideoStreamEvent valueOf(int eventType) {
		for (VideoStreamEvent evt : VideoStreamEvent.values()) {
			if (evt.getId() == eventType) {
				return evt;
			}
		}
		return UNKNOWN;
	}
}
