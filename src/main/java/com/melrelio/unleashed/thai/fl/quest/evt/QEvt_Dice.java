/*
 * Quest event for type code 90 holding one integer, dice. It is read from the event node after the
 * base init records the type.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class QEvt_Dice extends QEvt 
{
	public int dice;
	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Dice New(){return new QEvt_Dice();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Dice(){}
	
	protected void init(int i_type, Node inTx){
		super.init(i_type, inTx);
		
		{
			// The value is stored as read, with no bounds applied.
			this.dice = GXMLConvert.ToInt32(inTx, "dice");
		}
	}
}
