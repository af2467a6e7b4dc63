/*
 * Motion command holding a motion data set parsed from its gmotion_set child node; without that
 * child the set stays null.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.motion.GMotionDataSet;

import org.w3c.dom.Node;

public class MCScriptMotion extends MCScript{
	public GMotionDataSet gmotion_set;
	
	@Override
	public void Dispose(){
		super.Dispose();
		gmotion_set = null;
	}
	
	@Override
	protected void init(Node tx){
		super.init(tx);
		
		Node tx_gmotion_set = GXMLConvert.SelectSingleNode(tx, "gmotion_set");
		if(tx_gmotion_set!=null){
			gmotion_set = GMotionDataSet.New(tx_gmotion_set);
		}
	}
	
}
