/*
 * Integer status codes for starting a raid: 1 means success, and values in the nineties mark the
 * separate failure cases.
 */
package com.melrelio.unleashed.thai.element.battle;

public class LTRaidBattle {
	
	public static final int CD_RAID_START_ERROR			= 99;
	public static final int CD_RAID_START_NO_DATA 		= 91;
	public static final int CD_RAID_START_EXPIRE 		= 94;
	public static final int CD_RAID_START_HAS_END		= 92;
	public static final int CD_RAID_START_OK			= 1;
	public static final int CD_RAID_START_NOT_ENOUGH_AP	= 93;


}
