/*
 * Quest event for type code 23. It reads a monster-set code, a monster set parsed from the
 * "monster_set" child node, and two raid values, raidDate and raidID. Its fields match
 * QEvt_Battle's plus the two raid values. Dispose clears the monster set reference.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.battle.LTMonsterSet;

import org.w3c.dom.Node;

public class QEvt_Raid extends QEvt 
{
	public long cd_monster_set;
	public LTMonsterSet monster_set = null;
	public int raidDate;
	public long raidID;
	
	// -----------------------------------------------------------------
	// public
	// -----------------------------------------------------------------

	protected static QEvt_Raid New(){return new QEvt_Raid();}

	// -----------------------------------------------------------------
	// protected
	// -----------------------------------------------------------------
	
	private QEvt_Raid(){}
	
	protected void init(int i_type, Node inTx){
		super.init(i_type, inTx);

		{
			this.cd_monster_set = GXMLConvert.ToInt64(inTx, "cd_monster_set");
			Node tx_monster_set = GXMLConvert.SelectSingleNode(inTx, "monster_set");
			{
				// The child node is passed to LTMonsterSet.New as found, with no null check here.
				this.monster_set = LTMonsterSet.New(tx_monster_set);
			}
			// raidDate is read as a 32-bit value and raidID as a 64-bit value, so each must fit
			// its type.
			this.raidDate = GXMLConvert.ToInt32(inTx, "raidDate");
			this.raidID = GXMLConvert.ToInt64(inTx, "raidID");
		}
	}

	@Override
	public void Dispose()
	{
		super.Dispose();
		// Only the reference is cleared; the monster set itself is not disposed here.
		this.monster_set = null;
	}
}
