/*
 * Adds a text field set up from the node: size, font size, colour, alignment and text, with an
 * optional stroke and a two-colour gradient. init records which optional effects the node carries.
 * CreateObject builds the field, enables those effects and then sets the text.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.TextField;

import org.w3c.dom.Node;

public class MCScriptAddChildTextField extends MCScriptAddChild {
	private int width;
	private int height;
	public int fontSize;
	private String text;
	private int textColor;
	private int textAlign;
	
	private boolean has_stroke = false;
	private int stroke_width;
	private int stroke_color;
	
	private boolean has_gradient = false;
	private int gradient_start;
	private int gradient_end;
	
	
	@Override
	protected void init(Node tx){
		super.init(tx);
		
		width = GXMLConvert.ToInt32(tx, "width");
		height = GXMLConvert.ToInt32(tx, "height");
		text = GXMLConvert.GetNodeValue(tx, "text");
		textColor = GXMLConvert.ToInt32(tx, "textColor");
		fontSize = GXMLConvert.ToInt32(tx, "fontSize");
		
		String sAlign =  GXMLConvert.ToString(tx, "textAlign");
		// Alignment becomes a code: "center" gives 1, "right" gives 2, and any other value gives
		// 0.
		if(sAlign.equals("center"))textAlign=1;
		else if(sAlign.equals("right"))textAlign=2;
		else textAlign=0;
		
		// The stroke is switched on by the presence of stroke_width alone; stroke_color is read
		// along with it.
		has_stroke = GXMLConvert.HasAttrib(tx, "stroke_width");
		if(has_stroke){
			stroke_width = GXMLConvert.ToInt32(tx, "stroke_width");
			stroke_color = GXMLConvert.ToInt32(tx, "stroke_color");
		}
		
		// A gradient needs both ends, so a node with only gradient_start gets no gradient.
		has_gradient = GXMLConvert.HasAttrib(tx, "gradient_start") && GXMLConvert.HasAttrib(tx, "gradient_end");
		if(has_gradient){
			gradient_start = GXMLConvert.ToInt32(tx, "gradient_start");
			gradient_end   = GXMLConvert.ToInt32(tx, "gradient_end");
		}
	}
	
	@Override
	public DisplayObject CreateObject(){
		TextField tb = TextField.NewWith(width,height,null,textAlign,fontSize,textColor);
		
		if(has_gradient){
			tb.EnableGradientSimple(gradient_start, gradient_end);
		}
		
		if(has_stroke){
			tb.EnableStroke(stroke_width, stroke_color);
		}
		
		// Set last, after the effects are enabled, since the field is created with null text.
		tb.SetText(text);
		return tb;
	}

}
