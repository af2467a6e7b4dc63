/*
 * Quest event for type code 31 holding one string, script_file. It is read from the event node
 * after the base init has stored the type.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class QEvt_Script extends QEvt 
{	
	public String script_file;
	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Script New(){return new QEvt_Script();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Script(){}
	
	protected void init(int i_type, Node inTx){
		super.init(i_type, inTx);
		
		{
			// The text is stored as GXMLConvert.ToString returns it; it is not checked or resolved
			// to a file here.
			this.script_file = GXMLConvert.ToString(inTx, "script_file");
		}
	}
}
