/*
 * Builds quest event objects from an XML node. New reads the integer "type" value, picks the
 * matching subclass through its factory, and then calls init on the result. The base init stores
 * the type. Each subclass that overrides init calls super.init first and then reads its own fields
 * from the same node. A type code with no matching case falls back to a plain QEvt that carries
 * only the code. Subclasses that hold object references override Dispose to clear them.
 */
package com.melrelio.unleashed.thai.fl.quest.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class QEvt 
{
	//-----------------------------------------------------------------------
	// public
	//-----------------------------------------------------------------------

	public static final int QEVENT_TYPE_WALK	= 1;
	public static final int QEVENT_TYPE_WARP	= 2;
	public static final int QEVENT_TYPE_AP		= 11;
	public static final int QEVENT_TYPE_GOLD	= 12;
	public static final int QEVENT_TYPE_SCARAB	= 13;
	public static final int QEVENT_TYPE_NOX		= 14;
	public static final int QEVENT_TYPE_BATTLE		= 21;
	public static final int QEVENT_TYPE_BATTLE_ENTER		= 22;
	public static final int QEVENT_TYPE_RAID		= 23;		//Raid
	public static final int QEVENT_TYPE_RAID_ENTER	= 24;		//Raid
	public static final int QEVENT_TYPE_SCRIPT	= 31;
	public static final int QEVENT_TYPE_DICE	= 90;
	public static final int QEVENT_TYPE_QUEST_END	= 101;
	public static final int QEVENT_TYPE_QUEST_REWARD	= 102;
	public static final int QEVENT_TYPE_EXIT	= 103;

	/**
	 * Set once by init from the node's type code; compare it against the QEVENT_TYPE_ constants
	 * above.
	 */
	public int type;

	//UI用
	public int count_ani;

	/**
	 * Returns null only when inTx is null; any non-null node yields an event object.
	 */
	public static QEvt New(
			Node	inTx		// Flash側のタグ
	){
		QEvt rlt = null;
		if (inTx != null){
			int	type = GXMLConvert.ToInt32(inTx, "type");
			// A code with no case, such as 5, leaves rlt null so that the fallback below applies.
			switch(type){
			case QEVENT_TYPE_WALK:			rlt = QEvt_Walk				.New();	break;
			case QEVENT_TYPE_WARP:			rlt = QEvt_Warp				.New();	break;
			case QEVENT_TYPE_AP:			rlt = QEvt_Ap				.New();	break;
			case QEVENT_TYPE_GOLD:			rlt = QEvt_Gold				.New();	break;
			case QEVENT_TYPE_SCARAB:		rlt = QEvt_Scarab			.New();	break;
			case QEVENT_TYPE_NOX:			rlt = QEvt_Nox				.New();	break;
			case QEVENT_TYPE_BATTLE:		rlt = QEvt_Battle			.New();	break;
			case QEVENT_TYPE_BATTLE_ENTER:	rlt = QEvt_Battle_Enter		.New();	break;
			case QEVENT_TYPE_RAID:			rlt = QEvt_Raid				.New();	break;
			case QEVENT_TYPE_RAID_ENTER:	rlt = QEvt_Raid_Enter		.New();	break;
			case QEVENT_TYPE_SCRIPT:		rlt = QEvt_Script			.New();	break;
			case QEVENT_TYPE_DICE:			rlt = QEvt_Dice				.New();	break;
			case QEVENT_TYPE_QUEST_END:		rlt = QEvt_Quest_End		.New();	break;
			case QEVENT_TYPE_QUEST_REWARD:	rlt = QEvt_Quest_Reward		.New();	break;
			case QEVENT_TYPE_EXIT:			rlt = QEvt_Exit				.New();	break;
			}

			// Unknown codes still produce an object, so callers get a non-null event whose type
			// keeps the unrecognised value.
			if (rlt == null){ rlt = new QEvt(); }
			// init runs after construction, so the chosen subclass's override reads its fields
			// from the same node the type came from.
			rlt.init(type, inTx);
		}
		return rlt;
	}

	//-----------------------------------------------------------------------
	// protected
	//-----------------------------------------------------------------------

	protected QEvt(){}
	
	protected void init(int i_type, Node inTx){
		this.type = i_type;
	}

	public void Dispose()
	{
	}
	

}
