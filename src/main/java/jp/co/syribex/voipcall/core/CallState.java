/*
 * Call states, keyed by integer id. UNKNOWN is declared last, so ordinal() equals the id for
 * INITIAL through END but is 10 for UNKNOWN, whose id is -1. Store getId() rather than ordinal();
 * unmatched ids map to UNKNOWN.
 */
package jp.co.syribex.voipcall.core;

public enum CallState{
	/**
	* 初期状態
	*/
	INITIAL(0),

	/**
	 * 開始
	 */
	START(1),

	/**
	 * 待受状態
	 */
	READY(2),

	/**
	 * 呼び出し
	 */
	RINGING(3),

	/**
	 * 接続中
	 */
	CONNECTING(4),

	/**
	 * 接続済
	 */
	CONNECTED(5),

	/**
	 * 通話中
	 */
	INCALL(6),

	/**
	 * 切断中
	 */
	DISCONNECTING(7),

	/**
	 * 切断済
	 */
	DISCONNECTED(8),

	/**
	 * 終了
	 */
	END(9),

	/**
	 * 不明
	 */
	UNKNOWN(-1);


	private final int id;

	CallState(int id){

		this.id = id;
	}


	public int getId(){

		return this.id;
	}


	public static CallState valueOf(int id){

		for(CallState v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}
}
