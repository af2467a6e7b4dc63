/*
 * Script step that reads a sound file name and an isAsset flag, plus a volume that passes 1.0f as
 * the fallback.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class MCScriptSound extends MCScript {
	public String fileName;
	public boolean isAsset;
	public float volume;
	
	
	protected void init(Node tx)
	{
		super.init(tx);
		
		fileName = GXMLConvert.ToString(tx, "fileName");
		isAsset = GXMLConvert.ToBoolean(tx, "isAsset");
		volume = GXMLConvert.ToFloat(tx, "volume", 1.0f);
	}
}
