/*
 * Base for commands that add a display object: it reads the nameTarget attribute on top of the
 * common fields, and subclasses override CreateObject to build the object.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;

import org.w3c.dom.Node;

public class MCScriptAddChild extends MCScript {
	public String nameTarget;	
	
	public MCScriptAddChild(){
		nameTarget = null;
	}
	
	@Override
	protected void init(Node tx){
		super.init(tx);
		nameTarget = GXMLConvert.ToString(tx, "nameTarget");
		// An empty nameTarget is stored as null, so callers need only a null check.
		if(nameTarget.length()<=0)nameTarget = null;
	}
	
	public DisplayObject CreateObject(){
		return null;
	}
}
