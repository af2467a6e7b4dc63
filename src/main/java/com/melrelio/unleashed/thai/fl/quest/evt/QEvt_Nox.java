/*
 * Quest event for type code 14. It wraps an LTNoxAdd built from the node's "nox_add" child. Unlike
 * the battle events, it does not override Dispose, so nox_add stays set after disposal.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.server.LTNoxAdd;

import org.w3c.dom.Node;

public class QEvt_Nox extends QEvt 
{
	public LTNoxAdd	nox_add;
	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Nox New(){return new QEvt_Nox();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Nox(){}
	
	protected void init(int i_type, Node inTx){
		super.init(i_type, inTx);
		
		{
			// The child node goes to LTNoxAdd.New exactly as found, with no null check here.
			Node tx_nox_add = GXMLConvert.SelectSingleNode(inTx, "nox_add");
			{
				this.nox_add = LTNoxAdd.New(tx_nox_add);
			}
		}
	}
}
