/*
 * Reasons a call ended, passed to onDisconnect. UNKNOWN has id 0 here rather than -1, so
 * valueOf(0) and an unmatched id such as 10 both give UNKNOWN, while 1 to 9 map to the listed
 * causes.
 */
package jp.co.syribex.voipcall.core;

public enum CallDisconnectCause{

	/**
	 * 不明(システム)
	 */
	UNKNOWN(0),

	/**
	 * 相手方切断
	 */
	HANGUP_OTHER(1),

	/**
	 * 自分からの切断
	 */
	HANGUP_SELF(2),

	/**
	 * 相手方からの拒否
	 */
	REFUSE_OTHER(3),

	/**
	 * 自分からの拒否
	 */
	REFUSE_SELF(4),

	/**
	 * 通話中
	 */
	BUSY(5),

	/**
	 * 相手方から応答なし
	 */
	TIMEOUT(6),

	/**
	 * エラー(システム)
	 */
	ERROR(7),

	/**
	 * エラー(相手方)
	 */
	ERROR_OTHER(8),

	/**
	 * エラー(自分)
	 */
	ERROR_SELF(9);

	private final int id;

	CallDisconnectCause(int id){

		this.id = id;
	}


	public int getId(){

		return this.id;
	}


	public static CallDisconnectCause valueOf(int id){

		for(CallDisconnectCause v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}
}
