/*
 * Builds a choice step from an XML node: the title, then one entry per "script_select" child,
 * whose text and "index" value go into the parallel arrays select_texts and indexs at the same
 * position.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class TalkSubScriptSelection extends TalkSubScript
{
	public String title;

	public String[] select_texts;
	public int[] indexs;
	public int count;
	
	protected TalkSubScriptSelection(){}

	@Override
	protected void init(Node tx) 
	{
		super.init(tx);
		
		title = GXMLConvert.ToString(tx, "title");
		
		ArrayList<Node> txs_script_select = GXMLConvert.SelectNodes(tx,"script_select");
		
		// count equals the number of child nodes; with none, both arrays are empty and the loop is
		// skipped.
		count = txs_script_select.size();
		
		select_texts = new String[count];
		indexs = new int[count];
		
		for(int i=0; i<count; i++)
		{
			Node tx_script_select = txs_script_select.get(i);
			String s = GXMLConvert.GetNodeValue(tx_script_select);
			int idx = GXMLConvert.ToInt32(tx_script_select,"index");
			select_texts[i] = s;
			indexs[i] = idx;
		}
	}
}
