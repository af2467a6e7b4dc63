/*
 * A clickable choice row: it stores the script index, draws a background image with a centred
 * ivory text on an 830 by 100 sprite, and brightens when pressed.
 */
package com.melrelio.unleashed.thai.fl.talk;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.talk.TalkUISelectionLine;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LTTalkSelectionLine extends TalkUISelectionLine {

	public static SimpleButton New_3() { return New(); }
	public static LTTalkSelectionLine New() {

		LTTalkSelectionLine rlt = new LTTalkSelectionLine();
		rlt.init();
		return rlt;
	}
	@Override
	public void SetLine(int idx_script, String text) {
		_idx_script = idx_script;
		Sprite sp = Sprite.New_2();
		sp.width = 830;
		sp.height = 100;
		FLBitmap bm = FLBitmap.NewWithFile("ui/etc/talk_selection.png",false);
		sp.addChild(bm);
		
		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(1024, 64, null, 1, 36f, 0xFFFFFFFF), 3*2);
		
		tf.SetText(text);
		// The -97 offsets the x of 97 that LTTalkSelection gives each line, putting the 1024-wide
		// text field at the parent's left edge.
		tf.SetXY(-97, 26);
		sp.addChild(tf);
		
		
		SetObjectSingle(sp, 1f);
		SetOverColor(2, 2, 2);
		
		// An explicit size of 100 high is what LTTalkSelection uses when stacking rows.
		this.width = 830;
		this.height = 100;
	}
	
}
