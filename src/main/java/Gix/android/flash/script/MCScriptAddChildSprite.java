/*
 * Adds an empty sprite whose width and height come from the node's attributes; nameTarget and the
 * common fields come from the parent classes.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;

import org.w3c.dom.Node;

public class MCScriptAddChildSprite extends MCScriptAddChild {
	public int width;
	public int height;
	
	@Override
	protected void init(Node tx){
		super.init(tx);
		
		width = GXMLConvert.ToInt32(tx, "width");
		height = GXMLConvert.ToInt32(tx, "height");
	}
	
	@Override
	public DisplayObject CreateObject(){
		Sprite sp = Sprite.New_2();
		sp.width = width;
		sp.height = height;
		return sp;
	}

}
