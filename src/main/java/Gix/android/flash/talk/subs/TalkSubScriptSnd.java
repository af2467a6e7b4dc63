/*
 * Sound step holding a file name, whether it is loaded from the app assets, and a volume, all read
 * from the XML node after the base fields.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class TalkSubScriptSnd extends TalkSubScript
{
	public String fileName;
	public boolean isAsset;
	public float volume;

	protected TalkSubScriptSnd(){}

	@Override
	protected void init(Node tx) 
	{
		super.init(tx);
		
		fileName = GXMLConvert.ToString(tx, "fileName");
		isAsset = GXMLConvert.ToBoolean(tx, "isAsset");
		volume = GXMLConvert.ToFloat(tx, "volume", 1.0f);
	}
}
