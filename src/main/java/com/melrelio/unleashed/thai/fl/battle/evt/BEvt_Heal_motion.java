/*
 * Heal motion event for the unit at pos on the side chosen by is_user, with the heal amount and
 * the resulting hp.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Heal_motion extends BEvt{
	
	static protected BEvt_Heal_motion New(){
		return new BEvt_Heal_motion();
	}
	
	public boolean is_user;
	public int pos;
	public int heal;
	public int hp;
	
	private BEvt_Heal_motion(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		is_user = (0 < GXMLConvert.ToInt32(tx, "is_user"));
		pos = GXMLConvert.ToInt32(tx, "pos");
		heal = GXMLConvert.ToInt32(tx, "heal");
		// hp is read from its own attribute, not computed by adding heal.
		hp = GXMLConvert.ToInt32(tx, "hp");
	}
}
