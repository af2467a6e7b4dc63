/*
 * Script step that, after the base MCScript parsing, stores the node value found under "text".
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class MCScriptSetText extends MCScript {
	public String text;

	protected void init(Node tx)
	{
		super.init(tx);
		text = GXMLConvert.GetNodeValue(tx, "text");
	}
}
