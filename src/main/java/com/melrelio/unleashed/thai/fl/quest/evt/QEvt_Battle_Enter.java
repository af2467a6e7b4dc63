/*
 * Quest event for type code 22 with no fields of its own; the inherited init stores only the type,
 * so the class itself is all that marks this event kind.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

public class QEvt_Battle_Enter extends QEvt 
{
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Battle_Enter New(){return new QEvt_Battle_Enter();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Battle_Enter(){}
}
