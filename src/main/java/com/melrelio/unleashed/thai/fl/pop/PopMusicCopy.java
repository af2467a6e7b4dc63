/*
 * Shows a music name as a text label near the bottom of the stage and animates its alpha to 0 with
 * a motion. DisplayCopy is the entry point and adds the popup straight to Stage.stage.
 */
package com.melrelio.unleashed.thai.fl.pop;

import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class PopMusicCopy extends Sprite {
	public static void DisplayCopy(String music_name) {
		PopMusicCopy rlt = new PopMusicCopy();
		rlt.init();
		rlt.SetName(music_name);
		
		Stage.stage.addChild(rlt);
	}
	private PopMusicCopy() {}
	
	private void SetName(String music_name) {
		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(512, 30, null, 2, 24, 0xffffffff), 6);
		tf.SetText(music_name);
		addChild(tf);
		
		tf.SetXY(512, Stage.uiHeight-30);
		GMotion.New(this, 45, true).SetMotionAlpha(0,0, 30,15);
	}
}
