/*
 * Holds the settings for one vibration, read from the attributes of an XML node, and New builds
 * and fills it in one step.
 */
package Gix.android.flash.motion;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

/**
 * GMotionVibrate のデータクラス
 *
 */
public class GMotionVibrateData {
	
	public static final String NODE_NAME = "gmotion_vibrate";
	
	public int delay;
	public boolean has_delay;
	public int frame;
	public float max_size;
	public boolean isHorizon;

	
	public static GMotionVibrateData New(Node tx){
		GMotionVibrateData rlt = new GMotionVibrateData();
		rlt.init(tx);
		return rlt;
	}
	private void init(Node tx){
		// The presence of the attribute is kept apart from its value, so the motion sets a delay
		// only when one is actually given.
		has_delay = GXMLConvert.HasAttrib(tx, "delay");
		delay = GXMLConvert.ToInt32(tx, "delay");
		// Only a positive integer value makes the shake horizontal.
		isHorizon = GXMLConvert.ToInt32(tx, "isHorizon") > 0;
		max_size = GXMLConvert.ToFloat(tx, "max_size");
		frame = GXMLConvert.ToInt32(tx, "frame");
	}

}
