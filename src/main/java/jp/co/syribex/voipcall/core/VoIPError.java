/*
 * Broad error categories, passed as the type argument of onError. UNKNOWN uses id 999, so valueOf
 * returns it both for 999 and for any unmatched id. VoIPErrorCode ids such as 1000 are not valid
 * here.
 */
package jp.co.syribex.voipcall.core;

public enum VoIPError {

	/**
	 * エラーなし
	 */
	NO_ERROR(0),

	/**
	 * システムエラー
	 */
	SYSTEM(1),

	/**
	 * 通話上書き（システムエラー）
	 */
	OVERRIDE_CALL(2),

	/**
	 * 通話中のネットワークエラー
	 */
	NETWORK(10),

	/**
	 * 通話中のオーディオエラー
	 */
	AUDIO(20),

	/**
	 * 通話中のビデオエラー
	 */
	VIDEO(30),

	/**
	 * サーバーエラー
	 */
	SERVER(80),

	/**
	 * 相手方システムエラー
	 */
	OTHER_SIDE(90),

	/**
	 * 不明
	 */
	UNKNOWN(999);

	private final int id;

	VoIPError(int id){

		this.id = id;
	}

	public int getId(){

		return this.id;
	}


	public static VoIPError valueOf(int id){

		for(VoIPError v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}
}
