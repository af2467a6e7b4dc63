/*
 * Normal attack event that names two units, the attacker and the defender, each by its own side
 * flag and position.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Normal_Attack extends BEvt{
	
	static protected BEvt_Normal_Attack New(){
		return new BEvt_Normal_Attack();
	}
	
	public boolean atk_is_user;
	public int pos_atk;
	public boolean def_is_user;
	public int pos_def;
	
	private BEvt_Normal_Attack(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		
		// Each side flag is read from its own attribute, so attacker and defender may be on the
		// same side.
		atk_is_user = (0 < GXMLConvert.ToInt32(tx, "atk_is_user"));
		pos_atk = GXMLConvert.ToInt32(tx, "pos_atk");
		def_is_user = (0 < GXMLConvert.ToInt32(tx, "def_is_user"));
		pos_def = GXMLConvert.ToInt32(tx, "pos_def");
	}
}
