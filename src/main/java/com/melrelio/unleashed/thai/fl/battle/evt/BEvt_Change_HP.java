/*
 * HP change event that gives the new hp and hp_max for the unit at pos on the side chosen by
 * is_user.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Change_HP extends BEvt{
	
	static protected BEvt_Change_HP New(){
		return new BEvt_Change_HP();
	}
	
	public boolean is_user;
	public int pos;
	public int hp;
	public int hp_max;
	
	private BEvt_Change_HP(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		is_user = (0 < GXMLConvert.ToInt32(tx, "is_user"));
		pos = GXMLConvert.ToInt32(tx, "pos");
		// Both values are taken as given; no check keeps hp within hp_max.
		hp = GXMLConvert.ToInt32(tx, "hp");
		hp_max = GXMLConvert.ToInt32(tx, "hp_max");
	}
}
