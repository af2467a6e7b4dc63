/*
 * Holds one motion entry read from the attributes of an XML node: which property to animate, its
 * end value, easing, start frame and frame count. GMotion.CreateMotionFromData reads these fields
 * and calls the matching SetMotion method for the type.
 */
package Gix.android.flash.motion;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class GMotionDataLine 
{
	public static final String ATTRIB_TYPE = "type";
	public static final String ATTRIB_LAST = "last";
	public static final String ATTRIB_EASING = "easing";
	public static final String ATTRIB_INDEX = "index";
	public static final String ATTRIB_COUNT = "count";
	
	public static final String TYPE_X = "x";
	public static final String TYPE_Y = "y";
	public static final String TYPE_ALPHA = "alpha";
	public static final String TYPE_SCALEX = "scaleX";
	public static final String TYPE_SCALEY = "scaleY";
	/**
	 * Drives both scaleX and scaleY with the same values in GMotion.
	 */
	public static final String TYPE_SCALE = "scale";
	public static final String TYPE_GL_R = "gl_R";
	public static final String TYPE_GL_G = "gl_G";
	public static final String TYPE_GL_B = "gl_B";
	public static final String TYPE_ROTATE = "rotate";
	
	public String type;
	public float last;
	public float easing;
	public int index;
	public int count;
	
	public static GMotionDataLine New(Node tx)
	{
		GMotionDataLine rlt = new GMotionDataLine();
		rlt.init(tx);
		return rlt;
	}
	

	private void init(Node tx)
	{
		// GMotion skips a line whose type is null or empty or matches none of the TYPE constants.
		this.type = GXMLConvert.ToString(tx, ATTRIB_TYPE);
		this.last = GXMLConvert.ToFloat(tx, ATTRIB_LAST);
		this.easing = GXMLConvert.ToFloat(tx, ATTRIB_EASING);
		this.index = GXMLConvert.ToInt32(tx, ATTRIB_INDEX);
		this.count = GXMLConvert.ToInt32(tx, ATTRIB_COUNT);
	}
}
