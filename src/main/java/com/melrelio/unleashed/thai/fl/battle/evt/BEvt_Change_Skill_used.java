/*
 * Event that sets the skill-used flag for the unit at pos on the side chosen by is_user.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Change_Skill_used extends BEvt{
	
	static protected BEvt_Change_Skill_used New(){
		return new BEvt_Change_Skill_used();
	}
	
	public boolean is_user;
	public int pos;
	public boolean is_skill_use;
	
	private BEvt_Change_Skill_used(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		is_user = (0 < GXMLConvert.ToInt32(tx, "is_user"));
		pos = GXMLConvert.ToInt32(tx, "pos");
		// Same rule as is_user: only a positive attribute value makes is_skill_use true.
		is_skill_use = (0 < GXMLConvert.ToInt32(tx, "is_skill_use"));
	}
}
