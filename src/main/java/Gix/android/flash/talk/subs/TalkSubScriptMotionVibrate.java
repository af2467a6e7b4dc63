/*
 * Sub-script that applies a vibrate motion to a named object on a layer. Besides the layer and the
 * trimmed name, it builds GMotionVibrateData from a gmotion_vibrate child node. motion stays null
 * when there is no such child.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.motion.GMotionVibrateData;

import org.w3c.dom.Node;

public class TalkSubScriptMotionVibrate extends TalkSubScript {
	public String name;
	public String layer;
	
	public GMotionVibrateData motion;
	
	protected TalkSubScriptMotionVibrate(){}
	
	protected void init(Node tx)
	{
		super.init(tx);
		layer = GXMLConvert.ToString(tx, "layer");
		name = GXMLConvert.ToString(tx, "name");
		
		Node tx_gmotion_set = GXMLConvert.SelectSingleNode(tx, "gmotion_vibrate");
		motion = tx_gmotion_set != null ? GMotionVibrateData.New(tx_gmotion_set)  : null;
		
		if(name != null)
			name = name.trim();	
	}
	
}
