/*
 * Reads a slider description from the attributes of one XML node for
 * GMotionSlider.CreateMotionFromData to apply. Each animatable property gets a has_ flag from
 * whether its attribute exists, and its value is read only when that flag is set.
 */
package Gix.android.flash.motion;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class GMotionSliderData {
	
	public static final String NODE_NAME = "gmotion_slider";
	
	public boolean has_x;
	public float x;
	
	public boolean has_y;
	public float y;
	
	public boolean has_alpha;
	public float alpha;
	
	public boolean has_scaleX;
	public float scaleX;
	
	public boolean has_scaleY;
	public float scaleY;
	
	public boolean has_gl_R;
	public float gl_R;
	
	public boolean has_gl_G;
	public float gl_G;
	
	public boolean has_gl_B;
	public float gl_B;
	
	public boolean has_delay;
	public int delay;
	
	public boolean isFastToSlow;
	public float speed;
	
	public int frame;
	public boolean isDispose;
	
	/**
	 * CreateMotionFromXML calls this only with a non-null node.
	 */
	public static GMotionSliderData New(Node tx) {
		GMotionSliderData rlt = new GMotionSliderData();
		rlt.init(tx);
		return rlt;
	}
	
	private void init(Node tx) {
		has_x = GXMLConvert.HasAttrib(tx, "x");
		if (has_x) x = GXMLConvert.ToFloat(tx, "x");
		
		has_y = GXMLConvert.HasAttrib(tx, "y");
		if (has_y) y = GXMLConvert.ToFloat(tx, "y");
		
		has_alpha = GXMLConvert.HasAttrib(tx, "alpha");
		if (has_alpha) alpha = GXMLConvert.ToFloat(tx, "alpha");
		
		has_scaleX = GXMLConvert.HasAttrib(tx, "scaleX");
		if (has_scaleX) scaleX = GXMLConvert.ToFloat(tx, "scaleX");
		
		has_scaleY = GXMLConvert.HasAttrib(tx, "scaleY");
		if (has_scaleY) scaleY = GXMLConvert.ToFloat(tx, "scaleY");
		
		has_gl_R = GXMLConvert.HasAttrib(tx, "gl_R");
		if (has_gl_R) gl_R = GXMLConvert.ToFloat(tx, "gl_R");
		
		has_gl_G = GXMLConvert.HasAttrib(tx, "gl_G");
		if (has_gl_G) gl_G = GXMLConvert.ToFloat(tx, "gl_G");
		
		has_gl_B = GXMLConvert.HasAttrib(tx, "gl_B");
		if (has_gl_B) gl_B = GXMLConvert.ToFloat(tx, "gl_B");
		
		// Unlike the property values, delay, speed and frame are read whether or not their
		// attribute exists; the slider applies delay only when has_delay is set.
		has_delay = GXMLConvert.HasAttrib(tx, "delay");
		delay = GXMLConvert.ToInt32(tx, "delay");
		
		// Both switches are stored as integers, and any value above 0 means true.
		isFastToSlow = GXMLConvert.ToInt32(tx, "isFastToSlow") > 0;
		speed = GXMLConvert.ToFloat(tx, "speed");
		frame = GXMLConvert.ToInt32(tx, "frame");
		isDispose = GXMLConvert.ToInt32(tx, "isDispose") > 0;
	}
}
