/*
 * Effect event that reads a 64-bit script code, a delay, a target side and position, and a
 * background flag.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Effect extends BEvt{
	
	static protected BEvt_Effect New(){
		return new BEvt_Effect();
	}
	
	public long cd_script_mc;
	
	public int delay;
	
	public int pos;
	public boolean is_user;
	
	public boolean to_bg;
	
	private BEvt_Effect(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		// Read as a 64-bit value, so codes beyond the int range are kept.
		cd_script_mc = GXMLConvert.ToInt64(tx, "cd_script_mc");
		
		delay = GXMLConvert.ToInt32(tx, "delay");
		
		pos = GXMLConvert.ToInt32(tx, "pos");
		is_user = (0 < GXMLConvert.ToInt32(tx, "is_user"));
		
		// Only a positive to_bg value sets the flag.
		to_bg = (0 < GXMLConvert.ToInt32(tx, "to_bg"));
	}
}
