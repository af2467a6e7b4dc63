/*
 * Sub-script that removes a named object from a layer, reading a speed value and trimming the name
 * after it is read.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class TalkSubScriptObjectRemove extends TalkSubScript {
	public String name;
	public String layer;
	public float speed;
	protected TalkSubScriptObjectRemove(){}
	
	protected void init(Node tx)
	{
		super.init(tx);
		layer = GXMLConvert.ToString(tx, "layer");
		name = GXMLConvert.ToString(tx, "name");
		speed = GXMLConvert.ToFloat(tx, "speed");
		if(name != null)
			name = name.trim();
	}
}
