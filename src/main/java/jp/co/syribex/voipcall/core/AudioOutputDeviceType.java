/*
 * Audio output device types, keyed by integer id. valueOf(int) returns the matching constant, so 2
 * gives BUILT_IN_SPEAKER, and it returns UNKNOWN for any id other than 0, 1 or 2.
 */
package jp.co.syribex.voipcall.core;

public enum AudioOutputDeviceType {

	/**
	 * 不明(システム)
	 */
	UNKNOWN(-1),

	/**
	 * 本体デフォルト
	 */
	BUILT_IN_DEFAULT(0),

	/**
	 * 本体レシーバ
	 */
	BUILT_IN_RECEIVER(1),

	/**
	 * 本体スピーカー
	 */
	BUILT_IN_SPEAKER(2);


	private final int id;

	AudioOutputDeviceType(int id){

		this.id = id;
	}


	public int getId(){

		return this.id;
	}


	public static AudioOutputDeviceType valueOf(int id){

		for(AudioOutputDeviceType v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}
}
