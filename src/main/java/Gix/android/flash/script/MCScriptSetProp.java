/*
 * Property-setting command where every value has a matching has_ flag recording whether the node
 * carried that attribute. A value is read only when present, so an absent one keeps the Java
 * default of 0 or false. A consumer must check the flag before applying the value.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class MCScriptSetProp extends MCScript {
	public int x,y;
	public float alpha;
	
	public float scaleX;
	public float scaleY;
	/**
	 * Unlike scaleX and scaleY, these two are whole numbers.
	 */
	public int   scaleW;
	public int   scaleH;
	public float rotation;
	
	public boolean visible;
	
	/**
	 * The flags let a node change only some properties, e.g. a node with only alpha="0.5" sets
	 * has_alpha and leaves position, scale, rotation and visibility untouched.
	 */
	public boolean has_x;
	public boolean has_y;
	public boolean has_alpha;
	
	public boolean has_scaleX;
	public boolean has_scaleY;
	public boolean has_scaleW;
	public boolean has_scaleH;
	public boolean has_rotation;
	
	public boolean has_visible;
	
	@Override
	protected void init(Node tx){
		super.init(tx);
		
		has_x = GXMLConvert.HasAttrib(tx, "x");
		if(has_x)x = GXMLConvert.ToInt32(tx, "x");
		
		has_y = GXMLConvert.HasAttrib(tx, "y");
		if(has_y)y = GXMLConvert.ToInt32(tx, "y");
		
		has_alpha = GXMLConvert.HasAttrib(tx, "alpha");
		if(has_alpha)alpha = GXMLConvert.ToFloat(tx,"alpha",1.0f);
		
		has_scaleX = GXMLConvert.HasAttrib(tx, "scaleX");
		if(has_scaleX)scaleX = GXMLConvert.ToFloat(tx,"scaleX",1.0f);
		
		has_scaleY = GXMLConvert.HasAttrib(tx, "scaleY");
		if(has_scaleY)scaleY = GXMLConvert.ToFloat(tx,"scaleY",1.0f);
		
		has_scaleW = GXMLConvert.HasAttrib(tx, "scaleW");
		if(has_scaleW)scaleW = GXMLConvert.ToInt32(tx, "scaleW");
		
		has_scaleH = GXMLConvert.HasAttrib(tx, "scaleH");
		if(has_scaleH)scaleH = GXMLConvert.ToInt32(tx, "scaleH");
		
		has_rotation = GXMLConvert.HasAttrib(tx, "rotation");
		if(has_rotation)rotation = GXMLConvert.ToFloat(tx,"rotation",0.0f);
		
		has_visible = GXMLConvert.HasAttrib(tx, "visible");
		if(has_visible)visible = GXMLConvert.ToBoolean(tx,"visible",true);
	}
}
