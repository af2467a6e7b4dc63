/*
 * Abstract button for one selectable line: SetLine receives a script index and text, and
 * idx_script returns _idx_script.
 */
package Gix.android.flash.talk;

import Gix.android.flash.SimpleButton;

public abstract class TalkUISelectionLine extends SimpleButton{
	public abstract void SetLine(int idx_script, String s_text);
	
	protected int _idx_script;
	public int idx_script(){return  _idx_script; }

}
