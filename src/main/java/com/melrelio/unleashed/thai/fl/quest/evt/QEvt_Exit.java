/*
 * Quest event for type code 103 with no fields of its own; only the inherited type is set, so the
 * subclass alone identifies it.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

public class QEvt_Exit extends QEvt 
{	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Exit New(){return new QEvt_Exit();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Exit(){}
}
