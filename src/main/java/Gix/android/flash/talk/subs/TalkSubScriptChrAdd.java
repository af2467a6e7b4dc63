/*
 * Sub-script that adds a character, reading a trimmed name and value_of_chr. isDirectApproch is
 * true only when its attribute parses to a positive integer.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class TalkSubScriptChrAdd extends TalkSubScript {
	public String value_of_chr;
	public boolean isDirectApproch;
	public String name;
	protected TalkSubScriptChrAdd(){}
	
	protected void init(Node tx)
	{
		super.init(tx);
		name = GXMLConvert.ToString(tx, "name");
		value_of_chr = GXMLConvert.ToString(tx, "value_of_chr");
		isDirectApproch = GXMLConvert.ToInt32(tx, "isDirectApproch") > 0 ;
		
		if(name != null)
			name = name.trim();	
	}
}
