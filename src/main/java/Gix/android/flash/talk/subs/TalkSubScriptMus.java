/*
 * Music variant of the sound sub-script: after TalkSubScriptSnd's parsing it reads isPlay and
 * isLoop, passing true as the isLoop fallback.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class TalkSubScriptMus extends TalkSubScriptSnd {
	protected TalkSubScriptMus(){}
	
	
	
	
	public boolean isPlay;
	public boolean isLoop;
	
	protected void init(Node tx)
	{
		super.init(tx);
		
		
		isPlay = GXMLConvert.ToBoolean(tx, "isPlay");
		isLoop = GXMLConvert.ToBoolean(tx, "isLoop", true);
	}
	
}
