/*
 * Jump command carrying a target frame and whether to stop there, with isStop given true as the
 * ToBoolean fallback.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class MCScriptGoto extends MCScript{
	public int gotoFrame;
	public boolean isStop;
	
	@Override
	protected void init(Node tx){
		super.init(tx);
		
		gotoFrame = GXMLConvert.ToInt32(tx, "gotoFrame");
		isStop = GXMLConvert.ToBoolean(tx, "isStop", true);
	}
	
}
