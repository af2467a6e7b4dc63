package com.melrelio.unleashed.thai.net;

/**
 * The signed-in player's game-server session: the player's id and the session key the login answer
 * gave. LTWebLoader.SetForLT sends both with every request.
 */
public class LTPassPort {
	
	/**
	 * A passport before any login: id 0 and an empty key.
	 */
	public static LTPassPort New(){
		return New(0L, "");
	}
	
	public static LTPassPort New(long uID, String passport){
		LTPassPort rlt = new LTPassPort();
		rlt._uID = uID;
		rlt._passport = (passport != null) ? passport : "";
		return rlt;
	}
	
	private long _uID;
	private String _passport;
	
	protected LTPassPort(){
	}
	
	public long Get_uID(){
		return _uID;
	}
	
	public String Get_passport(){
		return _passport;
	}
}
