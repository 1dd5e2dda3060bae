/*
 * Socket types, keyed by integer id. valueOf(int) maps 1 to TCP, 2 to UDP, and anything else,
 * including 0, to UNKNOWN.
 */
package jp.co.syribex.voipcall.core;

public enum SockType{
	/**
	 * 不明
	 */
	UNKNOWN(0),

	/**
	 * TCP
	 */
	TCP(1),

	/**
	 * UDP
	 */
	UDP(2);

	private final int id;

	SockType(int id){

		this.id = id;
	}


	public int getId(){

		return this.id;
	}


	public static SockType valueOf(int id){

		for(SockType v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		return UNKNOWN;
	}
}
