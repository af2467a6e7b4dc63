/*
 * Removal event for the unit at pos on the side chosen by is_user.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Remove_Chr extends BEvt{
	
	static protected BEvt_Remove_Chr New(){
		return new BEvt_Remove_Chr();
	}
	
	public boolean is_user;
	public int pos;
	
	private BEvt_Remove_Chr(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);

		// Only a positive value marks the user side.
		is_user = (0 < GXMLConvert.ToInt32(tx, "is_user"));
		pos = GXMLConvert.ToInt32(tx, "pos");
	}
}
