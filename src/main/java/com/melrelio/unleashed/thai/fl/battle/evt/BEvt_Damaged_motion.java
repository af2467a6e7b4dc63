/*
 * Damage motion event for the unit at pos on the side chosen by is_user, with the damage amount
 * and the resulting hp.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Damaged_motion extends BEvt{
	
	static protected BEvt_Damaged_motion New(){
		return new BEvt_Damaged_motion();
	}
	
	public boolean is_user;
	public int pos;
	public int damage;
	public int hp;
	
	private BEvt_Damaged_motion(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		is_user = (0 < GXMLConvert.ToInt32(tx, "is_user"));
		pos = GXMLConvert.ToInt32(tx, "pos");
		// damage and hp are separate attributes; hp is read, not computed from damage.
		damage = GXMLConvert.ToInt32(tx, "damage");
		hp = GXMLConvert.ToInt32(tx, "hp");
	}
}
