/*
 * Audio filter kinds, keyed by integer id. valueOf(int) returns the constant whose id matches, so
 * valueOf(3) gives SPEAKER_BOOST, and it returns UNKNOWN for any other id, such as 5.
 */
package jp.co.syribex.voipcall.core;

public enum AudioFilter {

	/**
	 * 不明(システム)
	 */
	UNKNOWN(-1),

	/**
	 * ノイズキャンセル(全体)
	 */
	NOISE_CANCEL(0),

	/**
	 * ブーストフィルタ(マイク側)
	 */
	MIC_BOOST(1),


	/**
	 * ミュートフィルタ(自分)
	 */
	MIC_MUTE(2),

	/**
	 * ブーストフィルタ(スピーカー側)
	 */
	SPEAKER_BOOST(3),


	/**
	 * ミュートフィルタ(相手方)
	 */
	MIC_MUTE_OTHER(4);

	private final int id;

	AudioFilter(int id){

		this.id = id;
	}


	public int getId(){

		return this.id;
	}


	public static AudioFilter valueOf(int id){

		for(AudioFilter v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}
}
