/*
 * Quest event for type code 101 with no fields of its own; the inherited init stores only the
 * type, so the class alone marks that the quest has ended.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

public class QEvt_Quest_End extends QEvt 
{	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Quest_End New(){return new QEvt_Quest_End();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Quest_End(){}
}
