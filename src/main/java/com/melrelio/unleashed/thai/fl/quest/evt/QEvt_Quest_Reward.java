/*
 * Quest event for type code 102. It keeps the whole event node instead of parsing reward fields,
 * and Dispose drops it.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import org.w3c.dom.Node;

public class QEvt_Quest_Reward extends QEvt 
{
	public Node xml;
	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Quest_Reward New(){return new QEvt_Quest_Reward();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Quest_Reward(){}
	
	protected void init(int i_type, Node tx)
	{
		super.init(i_type, tx);
		// The same Node object that was passed to QEvt.New is stored, so later readers see its
		// live contents.
		this.xml = tx;
	}

	@Override
	public void Dispose()
	{
		super.Dispose();
		// Clears only this reference; the node itself is left untouched.
		this.xml = null;
	}
}
