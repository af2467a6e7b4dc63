/*
 * Music command that adds play and loop flags to the parent's sound fields; isLoop has true as its
 * ToBoolean fallback and isPlay has none.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class MCScriptMusic extends MCScriptSound {
	public boolean isPlay;
	public boolean isLoop;
	
	@Override
	protected void init(Node tx){
		super.init(tx);
		
		isPlay = GXMLConvert.ToBoolean(tx, "isPlay");
		isLoop = GXMLConvert.ToBoolean(tx, "isLoop", true);
	}
	
}
