/*
 * Sub-script that places an object on a layer under a trimmed name. cd_script_mc is read as a
 * 64-bit ID through ToID64, with "MCS" as its extra argument.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class TalkSubScriptObjectAdd extends TalkSubScript {
	public long cd_script_mc;
	public String name;
	public String layer;
	
	protected TalkSubScriptObjectAdd(){}
	
	protected void init(Node tx)
	{
		super.init(tx);
		layer = GXMLConvert.ToString(tx, "layer");
		name = GXMLConvert.ToString(tx, "name");
		cd_script_mc = GXMLConvert.ToID64(tx, "cd_script_mc", "MCS");		
		
		if(name != null)
			name = name.trim();
	}
}
