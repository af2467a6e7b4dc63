/*
 * Sub-script that applies a motion to a named object on a layer. Besides the layer and the trimmed
 * name, it builds a GMotionDataSet from a gmotion_set child node. motion_set stays null when there
 * is no such child.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.motion.GMotionDataSet;

import org.w3c.dom.Node;

public class TalkSubScriptMotion extends TalkSubScript {
	public String name;
	public String layer;
	
	public GMotionDataSet motion_set;
	
	protected TalkSubScriptMotion(){}
	
	protected void init(Node tx)
	{
		super.init(tx);
		layer = GXMLConvert.ToString(tx, "layer");
		name = GXMLConvert.ToString(tx, "name");
		
		Node tx_gmotion_set = GXMLConvert.SelectSingleNode(tx, "gmotion_set");
		motion_set = tx_gmotion_set != null ? GMotionDataSet.New(tx_gmotion_set)  : null;
		
		if(name != null)
			name = name.trim();	
	}
	
}
