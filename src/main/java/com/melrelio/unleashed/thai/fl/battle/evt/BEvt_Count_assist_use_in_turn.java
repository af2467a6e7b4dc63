/*
 * Event carrying the assist use count and its maximum for the turn, both read as plain integers.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Count_assist_use_in_turn extends BEvt{
	
	static protected BEvt_Count_assist_use_in_turn New(){
		return new BEvt_Count_assist_use_in_turn();
	}
	
	public int cnt_as_use;
	public int max_as_use;
	
	private BEvt_Count_assist_use_in_turn(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		// The two values are read separately; nothing here ensures cnt_as_use does not exceed
		// max_as_use.
		cnt_as_use = GXMLConvert.ToInt32(tx, "cnt_as_use");
		max_as_use = GXMLConvert.ToInt32(tx, "max_as_use");
	}
}
