/*
 * Call attribute types that key the attribute map passed to onCalled. valueOf(int) returns
 * PointCall only for id 4 and UNKNOWN otherwise.
 */
package jp.co.syribex.voipcall.core;

public enum CallAttributeType{
	/**
	 * (システム)
	 */
	UNKNOWN(-1),

	/**
	 * ポイントコール
	 */
	PointCall(4);

	private final int id;


	CallAttributeType(int id){

		this.id = id;
	}


	public int getId(){

		return this.id;
	}


	public static CallAttributeType valueOf(int id){

		for(CallAttributeType v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}

}
