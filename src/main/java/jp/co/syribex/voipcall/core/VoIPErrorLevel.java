/*
 * Error severities passed to onError. Ids rise from NOTICE 0 through WARN 1 to CRITICAL 2, and any
 * other id maps to UNKNOWN.
 */
package jp.co.syribex.voipcall.core;

public enum VoIPErrorLevel{
	/**
	* 不明
	*/
	UNKNOWN(-1),

	/**
	 * 通知
	 */
	NOTICE(0),

	/**
	 * 警告
	 */
	WARN(1),

	/**
	 * エラー
	 */
	CRITICAL(2);

	private final int id;

	VoIPErrorLevel(int id){

		this.id = id;
	}


	public int getId(){

		return this.id;
	}


	public static VoIPErrorLevel valueOf(int id){

		for(VoIPErrorLevel v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}
}
