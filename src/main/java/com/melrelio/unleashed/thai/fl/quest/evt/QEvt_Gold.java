/*
 * Quest event for type code 12 carrying one integer, added_gold. It is read from the event node
 * after the base has stored the type.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class QEvt_Gold extends QEvt 
{
	public int added_gold;
	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Gold New(){return new QEvt_Gold();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Gold(){}
	
	protected void init(int i_type, Node inTx){
		super.init(i_type, inTx);
		
		{
			// Stored as read from the node; its sign and size are not checked here.
			this.added_gold = GXMLConvert.ToInt32(inTx, "added_gold");
		}
	}
}
