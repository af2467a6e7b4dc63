/*
 * Quest event for type code 11 that carries one integer, added_ap, read from the event node once
 * the base has stored the type.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class QEvt_Ap extends QEvt 
{
	public int added_ap;
	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Ap New(){return new QEvt_Ap();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Ap(){}
	
	protected void init(int i_type, Node inTx){
		super.init(i_type, inTx);
		// Read from the same node that supplied "type"; no range check is applied.
		this.added_ap = GXMLConvert.ToInt32(inTx, "added_ap");
	}

}
