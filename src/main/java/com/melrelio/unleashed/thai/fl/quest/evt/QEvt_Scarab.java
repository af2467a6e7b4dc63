/*
 * Quest event for type code 13 carrying one integer, added_scarab. It is read from the event node
 * after the base init records the type.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class QEvt_Scarab extends QEvt 
{
	public int added_scarab;
	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Scarab New(){return new QEvt_Scarab();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Scarab(){}
	
	protected void init(int i_type, Node inTx){
		super.init(i_type, inTx);
		
		{
			// The value is stored as read from the node, with no check on its sign or size.
			this.added_scarab = GXMLConvert.ToInt32(inTx, "added_scarab");
		}
	}
}
