/*
 * Event carrying the skill use count and its maximum for the turn, both read as plain integers.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Count_skill_use_in_turn extends BEvt{
	
	static protected BEvt_Count_skill_use_in_turn New(){
		return new BEvt_Count_skill_use_in_turn();
	}
	
	public int cnt_sk_use;
	public int max_sk_use;
	
	private BEvt_Count_skill_use_in_turn(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		// The two values are read separately; nothing here ensures cnt_sk_use does not exceed
		// max_sk_use.
		cnt_sk_use = GXMLConvert.ToInt32(tx, "cnt_sk_use");
		max_sk_use = GXMLConvert.ToInt32(tx, "max_sk_use");
	}
}
