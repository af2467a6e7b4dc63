/*
 * Sub-script that sets fixed display properties on a named object in a layer. Each property has a
 * has_ flag recording whether its attribute was present, and the value is read only in that case.
 * An absent property keeps the Java default of 0 or false, so readers can tell "not given" apart
 * from a zero value by the flag.
 */
package Gix.android.flash.talk.subs;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class TalkSubScriptObjectSetProp extends TalkSubScript {
	
	public String name;
	public String layer;
	
	
	public int x;
	public boolean has_x;
	
	public int y;
	public boolean has_y;
	
	public float alpha;
	public boolean has_alpha;

	public float scaleX;
	public boolean has_scaleX;
	
	public float scaleY;
	public boolean has_scaleY;
	
	public float rotation;
	public boolean has_rotation;
	
	public boolean visible;
	public boolean has_visible;
	

	
	
	protected TalkSubScriptObjectSetProp(){}
	
	protected void init(Node tx)
	{
		super.init(tx);		  
		
		layer = GXMLConvert.ToString(tx, "layer");
		name = GXMLConvert.ToString(tx, "name");
		
		
		// Unlike MCScriptSetPropRandom, each property here is a single value, with no range or
		// length check.
		has_x  = GXMLConvert.HasAttrib(tx, "x");
		if(has_x)
		{
			x = GXMLConvert.ToInt32(tx, "x");
		}		

		has_y  = GXMLConvert.HasAttrib(tx, "y");
		if(has_y)
		{
			y = GXMLConvert.ToInt32(tx, "y");
		}		
		
		has_alpha  = GXMLConvert.HasAttrib(tx, "alpha");
		if(has_alpha)
		{
			// The fallbacks 1 for alpha and scale, 0 for rotation and true for visible apply only
			// to attributes that exist but whose value GXMLConvert does not return.
			alpha = GXMLConvert.ToFloat(tx, "alpha", 1);
		}		
		
		has_scaleX = GXMLConvert.HasAttrib(tx, "scaleX");
		if(has_scaleX)
		{
			scaleX = GXMLConvert.ToFloat(tx, "scaleX", 1);
		}
		
		has_scaleY = GXMLConvert.HasAttrib(tx, "scaleY");
		if(has_scaleY)
		{
			scaleY = GXMLConvert.ToFloat(tx, "scaleY", 1);
		}
		
		has_rotation = GXMLConvert.HasAttrib(tx, "rotation");
		if(has_rotation)
		{
			rotation = GXMLConvert.ToFloat(tx, "rotation", 0);
		}	

		has_visible = GXMLConvert.HasAttrib(tx, "visible");
		if(has_visible)
		{
			visible = GXMLConvert.ToBoolean(tx, "visible", true);
		}			
		
		if(name != null)
			name = name.trim();
	}
}
