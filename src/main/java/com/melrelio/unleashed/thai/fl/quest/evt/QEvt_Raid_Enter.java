/*
 * Quest event for type code 24 with no fields of its own; the inherited init records only the
 * type, so the class itself identifies a raid entry.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

public class QEvt_Raid_Enter extends QEvt 
{
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Raid_Enter New(){return new QEvt_Raid_Enter();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Raid_Enter(){}
}
