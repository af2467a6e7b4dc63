/*
 * Delay event whose only data is the integer delay attribute.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

/**
 * Beyond type, delay is the only value this event holds.
 */
public class BEvt_Delay extends BEvt{
	
	static protected BEvt_Delay New(){
		return new BEvt_Delay();
	}
	
	public int delay;
	
	private BEvt_Delay(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		delay = GXMLConvert.ToInt32(tx, "delay");
	}
}
