/*
 * Sub-script that clears the named layer, reading the layer name and a speed value on top of the
 * shared type, ID and delay.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class TalkSubScriptClearLayer  extends TalkSubScript {
	protected TalkSubScriptClearLayer(){}
	
	public String layer;
	public float speed;
	
	protected void init(Node tx)
	{
		super.init(tx);
		layer = GXMLConvert.ToString(tx, "layer");
		speed = GXMLConvert.ToFloat(tx, "speed");
	}
	
}
