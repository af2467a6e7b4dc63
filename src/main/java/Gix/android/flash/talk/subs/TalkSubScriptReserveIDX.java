/*
 * Subscript step that, after the base initialisation, reads one integer from the node's "index"
 * value into index.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class TalkSubScriptReserveIDX extends TalkSubScript
{
	public int index;

	protected TalkSubScriptReserveIDX(){}

	@Override
	protected void init(Node tx)
	{
		super.init(tx);

		index = GXMLConvert.ToInt32(tx,"index");
	}
}
