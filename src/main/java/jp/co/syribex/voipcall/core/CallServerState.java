/*
 * Call server connection states, keyed by integer id and reported through onCallServerStateChange.
 * NULL (id 0) is a real state distinct from UNKNOWN (id -1). valueOf(int) gives UNKNOWN for ids
 * outside 0 to 8.
 */
package jp.co.syribex.voipcall.core;

public enum CallServerState {

	/**
	 * 不明
	 */
	UNKNOWN(-1),

	/**
	 * 未接続
	 */
	NULL(0),

	/**
	 * サスペンド
	 */
	SUSPEND(1),

	/**
	 * 開始
	 */
	START(2),

	/**
	 * 情報取得
	 */
	GETINFO(3),

	/**
	 * プロキシ
	 */
	PROXY(4),

	/**
	 * 接続開始
	 */
	OPEN(5),

	/**
	 * 接続成功
	 */
	OPEN_OK(6),

	/**
	 * 登録完了
	 */
	REGISTERED(7),

	/**
	 * クローズ
	 */
	CLOSE(8);


	private final int id;

	CallServerState(int id){

		this.id = id;
	}


	public int getId(){

		return this.id;
	}


	public static CallServerState valueOf(int id){

		for(CallServerState v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}
}
