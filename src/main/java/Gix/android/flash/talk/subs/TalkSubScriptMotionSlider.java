/*
 * Sub-script that applies a slider motion to a named object on a layer. Besides the layer and the
 * trimmed name, it builds GMotionSliderData from a gmotion_slider child node. motion stays null
 * when there is no such child.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.motion.GMotionSliderData;

import org.w3c.dom.Node;

public class TalkSubScriptMotionSlider extends TalkSubScript {
	public String name;
	public String layer;
	
	public GMotionSliderData motion;
	
	protected TalkSubScriptMotionSlider(){}
	
	protected void init(Node tx)
	{
		super.init(tx);
		layer = GXMLConvert.ToString(tx, "layer");
		name = GXMLConvert.ToString(tx, "name");
		
		Node tx_gmotion_set = GXMLConvert.SelectSingleNode(tx, "gmotion_slider");
		motion = tx_gmotion_set != null ? GMotionSliderData.New(tx_gmotion_set)  : null;
		
		if(name != null)
			name = name.trim();	
	}
	
}
