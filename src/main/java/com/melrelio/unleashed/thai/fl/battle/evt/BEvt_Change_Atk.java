/*
 * Attack change event for the unit at pos on the side chosen by is_user, carrying the amount
 * atk_add.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Change_Atk extends BEvt{
	
	static protected BEvt_Change_Atk New(){
		return new BEvt_Change_Atk();
	}
	
	public boolean is_user;
	public int pos;
	public int atk_add;
	
	private BEvt_Change_Atk(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		is_user = (0 < GXMLConvert.ToInt32(tx, "is_user"));
		pos = GXMLConvert.ToInt32(tx, "pos");
		// atk_add is stored as read, with no sign or range check.
		atk_add = GXMLConvert.ToInt32(tx, "atk_add");
	}
}
