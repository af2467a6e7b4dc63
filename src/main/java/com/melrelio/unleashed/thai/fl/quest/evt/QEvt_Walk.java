/*
 * Quest event for type code 1. It carries two integers, prev_no and next_no, read from the event
 * node after the base type is set. Its fields are the same as QEvt_Warp's.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class QEvt_Walk extends QEvt 
{
	public int prev_no;
	public int next_no;
	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Walk New(){return new QEvt_Walk();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Walk(){}
	
	protected void init(int i_type, Node inTx){
		super.init(i_type, inTx);
		
		{
			// Both values are stored as read; nothing checks that they differ or fall in any
			// range.
			this.prev_no = GXMLConvert.ToInt32(inTx, "prev_no");
			this.next_no = GXMLConvert.ToInt32(inTx, "next_no");
		}
	}
}
