/*
 * Turn event that reads the turn number and, for both the e_ and the u_ side, an integer next
 * command and a flag.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt_Turn extends BEvt{
	
	static protected BEvt_Turn New(){
		return new BEvt_Turn();
	}
	
	public int turn;
	public int e_next_command;
	public int u_next_command;
	public boolean e_lev_mode;
	public boolean u_lev_mode;
	
	private BEvt_Turn(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
		turn = GXMLConvert.ToInt32(tx, "turn");
		e_next_command = GXMLConvert.ToInt32(tx, "e_next_command");
		u_next_command = GXMLConvert.ToInt32(tx, "u_next_command");
		// Each lev_mode flag is true only when its attribute is above zero; the e_ and u_ values
		// are read independently.
		e_lev_mode = (0 < GXMLConvert.ToInt32(tx, "e_lev_mode"));
		u_lev_mode = (0 < GXMLConvert.ToInt32(tx, "u_lev_mode"));
	}
}
