/*
 * Bitrate modes, keyed by integer id. valueOf(int) maps 0 to 3 onto STANDARD, MIN, MAX and AUTO,
 * and any other id to UNKNOWN.
 */
package jp.co.syribex.voipcall.core;

public enum BitrateMode{
	/**
	 * 不明(システム)
	 */
	UNKNOWN(-1),

	/**
	 * 標準
	 */
	STANDARD(0),

	/**
	 * 下限
	 */
	MIN(1),

	/**
	 * 上限
	 */
	MAX(2),

	/**
	 * 自動
	 */
	AUTO(3);

	private final int id;


	BitrateMode(int id){

		this.id = id;
	}


	public int getId(){

		return this.id;
	}


	public static BitrateMode valueOf(int id){

		for(BitrateMode v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}
}
