/*
 * Builds battle events from XML nodes. New reads the integer "type" attribute and picks a subclass
 * through that subclass's static factory. When no case matches, it falls back to a plain BEvt. It
 * then calls init, which each subclass overrides to read its own attributes after recording the
 * type. Objects come only from New, because the base constructor is protected and each subclass
 * constructor is private.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class BEvt{
	
	public static final int BEVENT_TYPE_TURN = 1;
	public static final int BEVENT_TYPE_NORMAL_ATTACK = 101;
	public static final int BEVENT_TYPE_DAMAGED_MOTION = 102;
	public static final int BEVENT_TYPE_HEAL_MOTION = 103;
	public static final int BEVENT_TYPE_CHANGE_HP = 201;
	public static final int BEVENT_TYPE_CHANGE_SKILL_USED = 202;
	public static final int BEVENT_TYPE_SKILL_ACTIVE = 203;
	public static final int BEVENT_TYPE_CNT_SKILL_USE_IN_TURN = 301;
	public static final int BEVENT_TYPE_CNT_ASSIST_USE_IN_TURN = 302;
	public static final int BEVENT_TYPE_BUFF_CHANGE = 401;
	public static final int BEVENT_TYPE_REMOVE_CHR = 501;
	public static final int BEVENT_TYPE_CHANGE_ATK = 502;
	public static final int BEVENT_TYPE_EFFECT = 1001;
	public static final int BEVENT_TYPE_DELAY = 1002;
	public static final int BEVENT_TYPE_RAID_FRIEND_ACT = 111;
	public static final int BEVENT_TYPE_END_WIN = 2001;	
	public static final int BEVENT_TYPE_END_LOSE = 2002;	
	public static final int BEVENT_TYPE_EXIT = 2003;

	public static final int BEVENT_TYPE_REWARD = 2004;
	
	
	public int type;
	public int count_ani;
	
	/**
	 * Returns null only for a null node; any other node yields a non-null event. For example, type
	 * 2001 has no case, so rlt stays null and a base BEvt with type 2001 is returned. The same
	 * applies to 111, 2002, 2003 and any unlisted value.
	 */
	public static BEvt New(Node tx){
		if(tx == null)
			return null;
		
		int i_type = GXMLConvert.ToInt32(tx, "type");
		
		BEvt rlt = null;
		switch(i_type)
		{
		case BEVENT_TYPE_TURN:
			rlt = BEvt_Turn.New();
			break;
		case BEVENT_TYPE_NORMAL_ATTACK:
			rlt = BEvt_Normal_Attack.New();
			break;
		case BEVENT_TYPE_DAMAGED_MOTION:
			rlt = BEvt_Damaged_motion.New();
			break;
		case BEVENT_TYPE_HEAL_MOTION:
			rlt = BEvt_Heal_motion.New();
			break;
		case BEVENT_TYPE_CHANGE_HP:
			rlt = BEvt_Change_HP.New();
			break;
		case BEVENT_TYPE_CHANGE_SKILL_USED:
			rlt = BEvt_Change_Skill_used.New();
			break;
		case BEVENT_TYPE_SKILL_ACTIVE:
			rlt = BEvt_Skill_Active.New();
			break;
		case BEVENT_TYPE_CNT_SKILL_USE_IN_TURN:
			rlt = BEvt_Count_skill_use_in_turn.New();
			break;
		case BEVENT_TYPE_CNT_ASSIST_USE_IN_TURN:
			rlt = BEvt_Count_assist_use_in_turn.New();
			break;
		case BEVENT_TYPE_BUFF_CHANGE:
			rlt = BEvt_Buff_Change.New();
			break;
		case BEVENT_TYPE_REMOVE_CHR:
			rlt = BEvt_Remove_Chr.New();
			break;
		case BEVENT_TYPE_CHANGE_ATK:
			rlt = BEvt_Change_Atk.New();
			break;
		case BEVENT_TYPE_EFFECT:
			rlt = BEvt_Effect.New();
			break;
		case BEVENT_TYPE_REWARD:
			rlt = BEvt_Reward.New();
			break;
		case BEVENT_TYPE_DELAY:
			rlt = BEvt_Delay.New();
			break;
		}
		
		// This fallback makes sure the init call below always has an object, even for unknown
		// types.
		if(rlt == null)
			rlt = new BEvt();
		
		// init runs after construction and is dispatched to the subclass override. A BEvt_Delay,
		// for instance, reads its delay here.
		rlt.init(i_type, tx);
		
		return rlt;
	}
	
	/**
	 * Records only the type. Each subclass override calls this first, so type is set before its
	 * own attributes are read.
	 */
	protected void init(int i_type, Node tx){
		type = i_type;
	}
	
	protected BEvt(){;}
	
	/**
	 * Does nothing here; BEvt_Reward overrides it to drop its node reference.
	 */
	public void Dispose(){;}
}
