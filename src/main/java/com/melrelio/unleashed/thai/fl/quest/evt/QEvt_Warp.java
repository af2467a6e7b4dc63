/*
 * Quest event for type code 2. It holds prev_no and next_no, read from the event node after the
 * base init stores the type. Its layout is identical to QEvt_Walk's.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class QEvt_Warp extends QEvt 
{
	public int prev_no;
	public int next_no;

	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Warp New(){return new QEvt_Warp();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------

	private QEvt_Warp(){}

	protected void init(int i_type, Node inTx){
		super.init(i_type, inTx);

		{
			// The values are stored as read, with no check that they are valid or differ from each
			// other.
			this.prev_no = GXMLConvert.ToInt32(inTx, "prev_no");
			this.next_no = GXMLConvert.ToInt32(inTx, "next_no");
		}
	}
}
