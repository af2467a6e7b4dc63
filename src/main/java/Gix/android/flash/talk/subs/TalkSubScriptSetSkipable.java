/*
 * Reads one flag from the node: an "isSkipable" integer above zero sets isSkipable, while zero or
 * a negative value clears it.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class TalkSubScriptSetSkipable extends TalkSubScript
{
	public boolean isSkipable;

	protected TalkSubScriptSetSkipable(){}

	@Override
	protected void init(Node tx) 
	{
		super.init(tx);
		
		isSkipable = GXMLConvert.ToInt32(tx, "isSkipable") > 0;
	}
}
