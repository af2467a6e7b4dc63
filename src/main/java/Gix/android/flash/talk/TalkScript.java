/*
 * Splits one piece of dialogue text into an ordered list of TalkScriptAct steps. init scans the
 * text one character at a time and collects ordinary characters into a pending word. That word is
 * emitted as a STRING act at each space, period or comma. Newlines become LINE_BREAK acts, and
 * <...> tags become sub-script, delay or custom acts. Pending text is flushed before any non-text
 * act is added, so acts keep the order of the source text. Sub-script IDs are resolved through the
 * TalkPlayer passed in, and max_acts records the act count when parsing ends.
 */
package Gix.android.flash.talk;

import Gix.android.flash.talk.subs.TalkSubScript;

import java.util.ArrayList;
import java.util.Locale;

public class TalkScript {
	/**
	 * The constructor is private, so every instance is built and parsed through this factory.
	 */
	public static TalkScript New(String sName, String sText, boolean bisAutoPlayNext, String s_chr_on, TalkPlayer parent)
	{
		TalkScript rlt = new TalkScript();
		rlt.init(sName, sText, bisAutoPlayNext, s_chr_on, parent);
		return rlt;
	}	
	private TalkScript(){};	
	
	protected void init(String sName, String sText, boolean bisAutoPlayNext, String s_chr_on, TalkPlayer parent)
	{
		name = sName;
		isAutoPlayNext = bisAutoPlayNext;
		chr_on = s_chr_on;
		
		if(name != null) name = name.trim();
		if(chr_on != null) chr_on = chr_on.trim();
		
		// Turns the two-character escape backslash-n into a real newline so the LINE_BREAK branch
		// handles it. A null sText throws here.
		sText = sText.replace("\\n", "\n");

		int iLen = sText.length();
		
		// Single-character strings let each step compare with equals. The tag search still uses
		// sText, so indexes match positions in this array.
		String[]arr_strings = new String[iLen];
		
		for(int i=0; i<iLen; i++)
		{
			arr_strings[i] = sText.substring(i, i + 1);
		}
		
		String sSaved = null;
		
		
		for(int i=0; i<iLen; i++)
		{
			String s = arr_strings[i];
			
			// Lookahead used only by the period and comma rules to choose a delay; it is null at
			// the last character.
			String sNext  = i < (iLen - 1) ? arr_strings[i + 1] : null;
			
			if(s.equals("<"))
			{
				//fetchBracked
				int idx_tag_end = sText.indexOf(">", i);
				
				// An unclosed '<' or an empty "<>" hits continue, which advances only one
				// character. The '<' is dropped and what follows, including the '>' of "<>", is
				// read as normal text.
				if(idx_tag_end  < 0 || idx_tag_end == (i + 1))
				{
					continue;
				}
				String s_tag = sText.substring(i + 1, idx_tag_end);
				// The tag kind is matched case-insensitively on this upper-cased copy, but the ID
				// and delay are parsed from s_tag as written.
				String s_tag_uppercase = s_tag.toUpperCase(Locale.ENGLISH);
				
				// A tag containing SUB, e.g. <SUB42>, has "SUB" removed, leaving 42 to look up on
				// parent. A lower-case <sub42> passes this check but keeps "sub", so parseLong
				// fails, the trace is printed and no act is added.
				if(s_tag_uppercase.contains(TalkSubScript.XMLCODE_HEAD))
				{
					String s_subScriptID = s_tag;
					try 
					{
						long subScriptID = Long.parseLong(s_subScriptID.replace(TalkSubScript.XMLCODE_HEAD, ""));
						TalkSubScript obj_sub_script = parent.GetSubScript(subScriptID);
						
						// An unknown ID adds no act, and any pending text stays pending.
						if(obj_sub_script != null)
						{
							if(sSaved != null && sSaved.length() > 0)
							{
								//ישלח את כל מה שנשמר עד כה
								AddAct(sSaved,TalkScriptAct.STRING, null);
								sSaved = null;
							}
	
							AddAct(null,TalkScriptAct.SUB_SCRIPT, obj_sub_script);
							
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
			
				}
				else if(s_tag_uppercase.contains("DELAY"))
				{
					// Expects the word delay as the first five characters: <DELAY 30> gives " 30"
					// after substring(5), so the delay is 30. Other layouts fail parseInt and are
					// only printed.
					String s_delay = s_tag;
					try 
					{
						int iDelay = Integer.parseInt( s_delay.substring(5).trim());
						// NewWithCmd(DELAY) falls back to a plain TalkSubScript, so the object is
						// never null, and its type and delay are set here by hand.
						TalkSubScript obj_sub_script = TalkSubScript.NewWithCmd(TalkSubScript.DELAY);
						
						if(obj_sub_script != null)
						{
							if(sSaved != null && sSaved.length() > 0)
							{
								//ישלח את כל מה שנשמר עד כה
								AddAct(sSaved,TalkScriptAct.STRING, null);
								sSaved = null;
							}
	
							obj_sub_script.type = TalkSubScript.DELAY;
							obj_sub_script.delay = iDelay;
							AddAct(null,TalkScriptAct.SUB_SCRIPT, obj_sub_script);
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
				}
				else
				{
					// Any other tag text, e.g. <shake>, is passed on unchanged as a CUSTOM act.
					if(sSaved != null && sSaved.length() > 0)
					{
						//ישלח את כל מה שנשמר עד כה
						AddAct(sSaved,TalkScriptAct.STRING, null);
						sSaved = null;
					}
					
					AddActCustom(s_tag);					
				}

				// Jumps to the closing '>' so that the loop's i++ resumes just after the tag.
				i = idx_tag_end;
				
			}
			else if(s.equals("\n"))
			{
				//ישלח את כל מה שנשמר עד כה ויקח מקום!
				if(sSaved != null && sSaved.length() > 0)
				{
					AddAct(sSaved,TalkScriptAct.STRING, null);
					sSaved = null;
				}
				
				// A newline adds a LINE_BREAK act even when nothing is pending, so two newlines
				// give two breaks.
				AddAct(null,TalkScriptAct.LINE_BREAK, null);
			}
			else
			{

				// Ordinary characters, including the space, period and comma handled below, build
				// up the pending word.
				if(sSaved == null)
					sSaved = s;
				else
					sSaved += s;
				
				// The space stays attached to its word, so "Hi there" gives the acts "Hi " and
				// "there".
				if(s.equals(" "))
				{
					AddAct(sSaved,TalkScriptAct.STRING, null);
					sSaved = null;
				}			
				else if(s.equals("."))
				{
					// After a period the delay is 0 before a newline, 4 when another period
					// follows, and 12 otherwise. So "Wait..." gives "Wait." with 4, "." with 4,
					// then "." with 12.
					TalkScriptAct actlast  =AddAct(sSaved,TalkScriptAct.STRING, null);
					if(actlast != null)
					{
						if(sNext != null && sNext.equals("\n"))
							actlast.delay = 0;
						else if(sNext != null && sNext.equals("."))
							actlast.delay = 4;
						else
							actlast.delay = 12;
					}
					sSaved = null;
				}
				else if(s.equals(","))
				{
					// A comma sets a delay of 8, or 0 when a newline follows.
					TalkScriptAct actlast  = AddAct(sSaved,TalkScriptAct.STRING , null);
					if(actlast != null)
					{
						if(sNext != null && sNext.equals("\n"))
							actlast.delay = 0;						
						else
							actlast.delay = 8;						
					}
					sSaved = null;
				}
				
			}
	
		}
		
		// Emits trailing text that no space, period, comma, tag or newline ended.
		if(sSaved != null && sSaved.length() > 0)
		{
			AddAct(sSaved,TalkScriptAct.STRING, null);
		}		
		
		// Snapshot of the act count; later AddAct or AddActCustom calls do not update it.
		max_acts = script_acts.size();		
	}
	
	public TalkScriptAct AddAct(String s, int type, TalkSubScript obj_sub_script)
	{
		TalkScriptAct  rlt =	TalkScriptAct.New(s, type, obj_sub_script);
		script_acts.add(rlt);
		return rlt;
	}
	
	public TalkScriptAct AddActCustom(String s)
	{
		TalkScriptAct  rlt =	TalkScriptAct.NewForCustom(s);
		script_acts.add(rlt);
		return rlt;
	}
	
	
	
	public 	ArrayList<TalkScriptAct> script_acts = new ArrayList<>();
	public int max_acts = 0;
	
	public 	String name;
	public 	String chr_on;
	
	/**
	 * Clears and drops the act list, after which AddAct and AddActCustom would throw. Dispose is
	 * not called on the acts.
	 */
	public 	void Dispose()
	{
		name = null;	
		
		if(script_acts != null)
			script_acts.clear();
		script_acts = null;
		
	}
	public boolean isAutoPlayNext;
	
	
}
