/*
 * Base type for talk sub-script commands and the factory that builds them from XML. New maps the
 * node's tag name to a command code with GetCmd, picks a subclass with NewWithCmd, and lets that
 * subclass's init read the attributes. Each subclass init shown first calls this init for the
 * shared type, cd_subID and delay fields. Codes without a subclass, such as delay and the base-UI
 * commands, and unknown tags get a plain TalkSubScript rather than null.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class TalkSubScript {
	public static final String TABLE_NAME = "table_sub_script";	
	
	/**
	 * TalkScript looks for this marker inside <...> tags to find sub-script IDs.
	 */
	public static final String XMLCODE_HEAD = "SUB";
	
	public static final String XMLCODE_NAME = "cd_subID";
	
	//Sound
	public static final int MUSIC = 801;
	public static final int SND = 802;
	
	//Motions
	public static final int MOTION = 601;		
	public static final int MOTION_SLIDER = 602;		
	public static final int MOTION_VIBRATE = 603;		
	
	
	//Objects
	public static final int OBJECT_ADD = 101;
	public static final int OBJECT_REMOVE= 102;
	public static final int CLEAR_LAYER = 103;
	
	public static final int OBJECT_SET_PROP = 301;

	
	//Delay
	public static final int DELAY= 501;
	
	//Control
	public static final int HIDE_BASE_UI= 502;
	public static final int VIEW_BASE_UI= 503;
	public static final int SET_SKIPABLE = 504;
	
	
	//Selections
	public static final int SELECTION= 701;
	public static final int RESERVE_IDX = 702;
	
	
	public static final int CHR_ADD = 201;
	
	/**
	 * Returns null only for a null node; any other node yields an object, because NewWithCmd never
	 * returns null.
	 */
	public static TalkSubScript New(Node tx)
	{
		TalkSubScript rlt;
		if(tx == null)
			rlt = null;
		else
		{
			int cmd = GetCmd(tx.getNodeName());
			rlt = NewWithCmd(cmd);
			rlt.init(tx);
		}

		return rlt;
	}

	public static TalkSubScript NewWithCmd(int cmd)
	{
		TalkSubScript rlt;
		switch(cmd)
		{
		case TalkSubScript.RESERVE_IDX:
			rlt = new TalkSubScriptReserveIDX();
			break;
		case TalkSubScript.MUSIC:
			rlt = new TalkSubScriptMus();
			break;
		case TalkSubScript.SND:
			rlt = new TalkSubScriptSnd();
			break;
			
		case TalkSubScript.SET_SKIPABLE:
			rlt = new TalkSubScriptSetSkipable();
			break;
			
		case TalkSubScript.DELAY:
			// No subclass here; the fallback below supplies a plain object whose delay field
			// carries the wait.
			rlt = null;
			break;
		case TalkSubScript.CHR_ADD:
			rlt = new TalkSubScriptChrAdd();
			break;
			
		case TalkSubScript.SELECTION:
			rlt = new TalkSubScriptSelection();
			break;
		case TalkSubScript.MOTION:
			rlt = new TalkSubScriptMotion();
			break;
		case TalkSubScript.MOTION_SLIDER:
			rlt = new TalkSubScriptMotionSlider();
			break;
		case TalkSubScript.MOTION_VIBRATE:
			rlt = new TalkSubScriptMotionVibrate();
			break;
		case TalkSubScript.OBJECT_ADD:
			rlt = new TalkSubScriptObjectAdd();
			break;
		case TalkSubScript.CLEAR_LAYER:
			rlt = new TalkSubScriptClearLayer();
			break;
		case TalkSubScript.OBJECT_REMOVE:
			rlt = new TalkSubScriptObjectRemove();
			break;
		case TalkSubScript.OBJECT_SET_PROP:
			rlt = new TalkSubScriptObjectSetProp();			
			break;
		case TalkSubScript.HIDE_BASE_UI:
			rlt = null;
			break;
		case TalkSubScript.VIEW_BASE_UI:
			rlt = null;
			break;
		default: rlt = null;		
		}
		
		// Fallback so callers need no null check; NewWithCmd(DELAY) and NewWithCmd(0) both give a
		// base TalkSubScript.
		if(rlt == null)
			rlt = new TalkSubScript();
		
		
		return rlt;
	}

	protected TalkSubScript(){};

	/**
	 * Exact, case-sensitive match on the element name. Anything else, e.g. "SSC_SND", maps to 0,
	 * which NewWithCmd turns into a base object.
	 */
	protected static int GetCmd(String s)
	{
		return s.equals("ssc_snd")?  TalkSubScript.SND :
			s.equals("ssc_mus")? 				TalkSubScript.MUSIC :
				s.equals("ssc_set_skipable")? 		TalkSubScript.SET_SKIPABLE :
				s.equals("ssc_object_add")? 		TalkSubScript.OBJECT_ADD :
				s.equals("ssc_object_remove")? 		TalkSubScript.OBJECT_REMOVE :
				s.equals("ssc_clear_layer")? 		TalkSubScript.CLEAR_LAYER :
				s.equals("ssc_chr_add")? 			TalkSubScript.CHR_ADD :
				s.equals("ssc_object_set_prop")? 	TalkSubScript.OBJECT_SET_PROP :
				s.equals("ssc_delay")? 				TalkSubScript.DELAY :
				s.equals("ssc_hideBaseUI")? 		TalkSubScript.HIDE_BASE_UI :
				s.equals("ssc_viewBaseUI")? 		TalkSubScript.VIEW_BASE_UI :
				s.equals("ssc_motion")? 			TalkSubScript.MOTION :
				s.equals("ssc_motion_slider")? 	TalkSubScript.MOTION_SLIDER :
				s.equals("ssc_motion_vibrate")? 	TalkSubScript.MOTION_VIBRATE :
				s.equals("ssc_selection")? 			TalkSubScript.SELECTION :
				s.equals("ssc_reserve_idx")? 			TalkSubScript.RESERVE_IDX :
	
				0;
	}
		
	/**
	 * Null-safe. An object made by NewWithCmd and never given a node keeps type 0, so the caller
	 * must set type itself, as TalkScript does for delays.
	 */
	protected void init(Node tx)
	{
		if(tx != null)
		{
			this.type = GetCmd(tx.getNodeName());
			this.cd_subID = GXMLConvert.ToInt32(tx, "cd_subID");
			this.delay = GXMLConvert.ToInt32(tx, "delay");
		}
	}
	
	public long cd_subID;
	public int type;	
	public int delay;
	
	public 	void Dispose()
	{

	}

}
