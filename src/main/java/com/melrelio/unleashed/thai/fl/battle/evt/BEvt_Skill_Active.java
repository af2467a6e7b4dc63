/*
 * Skill activation event for the unit at pos on the side chosen by is_user, with a 64-bit skill
 * code and a sound string.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Skill_Active extends BEvt{
	
	static protected BEvt_Skill_Active New(){
		return new BEvt_Skill_Active();
	}
	
	public boolean is_user;
	public int pos;
	public long cd_skill;
	public String snd;
	
	private BEvt_Skill_Active(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		is_user = (0 < GXMLConvert.ToInt32(tx, "is_user"));
		pos = GXMLConvert.ToInt32(tx, "pos");
		
		// Read as a 64-bit value, unlike the int fields.
		cd_skill = GXMLConvert.ToInt64(tx, "cd_skill");
		
		// snd is taken as a string attribute, not converted to a number.
		snd = GXMLConvert.ToString(tx, "snd");
	}
}
