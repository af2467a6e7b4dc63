/*
 * Parses a node into a frame count, dispose and repeat flags, and one GMotionDataLine for each
 * child gmotion node.
 */
package Gix.android.flash.motion;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class GMotionDataSet 
{
	public static final String NODE_NAME_SET = "gmotion_set";
	
	public int frame;
	public boolean isDispose;
	public boolean isRepeat;
	public GMotionDataLine lines[];
	
	
	public static GMotionDataSet New(Node tx_mother)
	{
		GMotionDataSet rlt = new GMotionDataSet();
		rlt.init(tx_mother);
		return rlt;
	}
	
	private void init(Node tx_mother)
	{
		frame = GXMLConvert.ToInt32(tx_mother, "frame");
		// Flags are stored as integers, and any value above zero means true, so 0 or a negative
		// value is false.
		isDispose = GXMLConvert.ToInt32(tx_mother, "isDispose") > 0;
		isRepeat = GXMLConvert.ToInt32(tx_mother, "isRepeat") > 0;
		
		ArrayList<Node> txs_motion = GXMLConvert.SelectNodes(tx_mother, "gmotion");
		Node tx;
		GMotionDataLine line;
		int iLen = txs_motion.size();
		this.lines = new GMotionDataLine[iLen];
		for(int i = 0 ; i < iLen ;i++)
		{
			tx = txs_motion.get(i);
			line = GMotionDataLine.New(tx);
			this.lines[i] = line;
		}
	}
	
	public void Dispose()
	{
		this.lines = null;
	}
}
