/*
 * Quest event for type code 21. It keeps the node's monster-set code and a monster set parsed from
 * its "monster_set" child node, and Dispose drops that parsed set.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.battle.LTMonsterSet;

import org.w3c.dom.Node;

public class QEvt_Battle extends QEvt 
{
	public long cd_monster_set;
	public LTMonsterSet monster_set = null;
	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Battle New(){return new QEvt_Battle();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Battle(){}
	
	protected void init(int i_type, Node inTx){
		super.init(i_type, inTx);

		{
			this.cd_monster_set = GXMLConvert.ToInt64(inTx, "cd_monster_set");
			// The child node is passed to LTMonsterSet.New exactly as it is found, with no null
			// check here.
			Node tx_monster_set = GXMLConvert.SelectSingleNode(inTx, "monster_set");
			{
				this.monster_set = LTMonsterSet.New(tx_monster_set);
			}
		}
	}

	@Override
	public void Dispose()
	{
		super.Dispose();
		// Only the reference is cleared; the monster set object itself is not disposed by this
		// method.
		this.monster_set = null;
	}
}
