/*
 * Maps integer ids to audio device control events. valueOf(int) scans the constants and returns
 * UNKNOWN for any unmatched id, such as 0 or 5.
 */
package jp.co.syribex.voipcall.core;

public enum AudioDeviceControlEvent{

	UNKNOWN(-1),

	WILL_START_CONTROL(1),

	DID_START_CONTROL(2),

	WILL_END_CONTROL(3),

	DID_END_CONTROL(4);


	private final int id;


	AudioDeviceControlEvent(int id){

		this.id = id;
	}


	public int getId(){

		return this.id;
	}


	public static AudioDeviceControlEvent valueOf(int id){

		for(AudioDeviceControlEvent v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}
}
