/*
 * One step of a parsed talk script: a text run, a line break, a sub-script command or a custom
 * tag. The steps are told apart by type and carry a delay that TalkScript sets after punctuation.
 */
package Gix.android.flash.talk;

import Gix.android.flash.talk.subs.TalkSubScript;

public class TalkScriptAct {
	public static TalkScriptAct New(String s_text, int i_type, TalkSubScript obj_subscript)
	{
		TalkScriptAct rlt = new TalkScriptAct();
		rlt.init(s_text, i_type, obj_subscript);
		return rlt;
	}	
	
	/**
	 * Custom acts store only the tag text; text and subscript stay null.
	 */
	public static TalkScriptAct NewForCustom(String s_custom)
	{
		TalkScriptAct rlt = new TalkScriptAct();
		rlt.initForCustom(s_custom);
		return rlt;
	}	
	
	protected TalkScriptAct(){}	
	
	protected void init(String s_text, int i_type, TalkSubScript obj_subscript)
	{
		text = s_text;
		type =i_type;
		subscript = obj_subscript;
	}
	
	protected void initForCustom(String s_custom)
	{
		type= TalkScriptAct.CUSTOM;
		custom = s_custom;		
	}
	
	public 	String text;
	
	
	public 	TalkSubScript subscript;
	
	public 	String custom;
	
	
	
	public 	void Dispose()
	{
		subscript = null;
	}
	
	/**
	 * Values of type. STRING acts from TalkScript carry text, SUB_SCRIPT acts carry subscript, and
	 * CUSTOM acts carry custom.
	 */
	public static final int STRING = 0;
	public static final int LINE_BREAK = 1;
	public static final int SUB_SCRIPT = 2;
	public static final int CUSTOM = 3;
	
	public int type;
	public int delay = 0;
}
