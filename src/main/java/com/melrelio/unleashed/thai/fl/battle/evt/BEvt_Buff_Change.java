/*
 * Buff change event that names a side and position and reads three integer lists for buff type,
 * value and count.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Buff_Change extends BEvt{
	
	static protected BEvt_Buff_Change New(){
		return new BEvt_Buff_Change();
	}
	
	public boolean is_user;
	public int pos;
	public int[] bf_type;
	public int[] bf_value;
	public int[] bf_count;
	
	private BEvt_Buff_Change(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		// Any is_user value above zero becomes true; zero or a negative value gives false.
		is_user = (0 < GXMLConvert.ToInt32(tx, "is_user"));
		pos = GXMLConvert.ToInt32(tx, "pos");
		
		// Each list comes from a colon-separated attribute. The three are parsed independently, so
		// nothing here checks that their lengths match.
		bf_type = GXMLConvert.ToIntArray(tx, "bf_t", ':');
		bf_value = GXMLConvert.ToIntArray(tx, "bf_v", ':');
		bf_count = GXMLConvert.ToIntArray(tx, "bf_c", ':');
	}
}
