/*
 * Wraps a string-keyed Hashtable with typed getters that never throw: a missing key, a null key or
 * a value of the wrong type falls back to a default. Most getters cast the stored object directly,
 * so the value must already have the matching boxed type; only GetTransformedInt32 converts
 * through the value's text.
 */
package Gix.util;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * Networking 중 Hashtable성자료형 & TEMP변수 관리용
 */
public class NHashtable extends Hashtable<String, Object>
{
	private static final long serialVersionUID = 1L;
	
	public int GetTransformedInt32(String key) {
		int rlt = 0;
		try {
			// Parses the value's string form, so both Integer 7 and String "7" give 7; text such
			// as "7.5" fails and gives 0.
			rlt = Integer.valueOf(get(key).toString());
		} catch (Exception e) {
		}
		return rlt;
	}
	
	public byte GetByte(String key) {
		byte rlt = 0;
		try {
			// Casting an Object to byte needs a stored Byte; an Integer or null throws and leaves
			// 0.
			rlt = (byte) get(key);
		} catch (Exception e) {
		}
		return rlt;
	}
	
	public short GetInt16(String key) {
		short rlt = 0;
		try {
			rlt = (short) get(key);
		} catch (Exception e) {
		}
		return rlt;
	}
	
	public int GetInt32(String key) {
		int rlt = 0;
		try {
			rlt = (int) get(key);
		} catch (Exception e) {
		}
		return rlt;
	}
	
	public String GetString(String key) {
		String rlt = "";
		try {
			rlt = (String) get(key);
		} catch (Exception e) {
		}
		if (rlt == null)
			rlt = "";
		return rlt;
	}
	
	public byte[] GetBytes(String key){
		byte[] rlt ;
		try {
			// A missing key returns null here, since casting null succeeds; only a non-array value
			// falls back to an empty array.
			rlt = (byte[]) get(key);
		} catch (Exception e) {
			rlt = new byte[0] ;
		}
		return rlt;
	}
	
	public Calendar GetDateTime(String key) {
		Calendar rlt;
		try {
			rlt = (Calendar) get(key);
		} catch (Exception e) {
			// A wrong-type value falls back to 1 January 2000, 00:00:00 in the default time zone;
			// a missing key returns null.
			rlt = Calendar.getInstance();
			rlt.set(2000, 0, 1, 0, 0, 0);
		}
		return rlt;
	}
	
	public NHashtable[] GetHashtables(String key){
		NHashtable[] rlt ;
		try {
			rlt = (NHashtable[]) get(key);
		} catch (Exception e) {
			rlt = new NHashtable[0] ;
		}
		// Unlike GetBytes, a missing key also becomes an empty array, so callers can loop without
		// a null check.
		if(rlt == null)
			rlt = new NHashtable[0] ;
		return rlt; 
	}

}
