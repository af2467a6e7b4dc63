/*
 * Builds the play-screen button on play/ui/btn_play.png. An ivory-styled label is shrunk to fit
 * within 132 and exactly centred, and the sprite is passed to SetObjectSingle with 1f. Its
 * over-state values are all 0.8, below 1 unlike the other buttons here.
 */
package com.melrelio.unleashed.thai.fl.common.button;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class ButtonPlayBrown extends SimpleButton {
	public static ButtonPlayBrown New(String s){
		ButtonPlayBrown rlt = new ButtonPlayBrown();
		rlt.init(s);
		return rlt;
	}
	
	private ButtonPlayBrown(){
		super();
	}
	
	protected void init(String s){
		super.init();
		// A local limit rather than a field.
		int TEXT_MAX_W = 132;
		Sprite sp = Sprite.New_2();
		FLBitmap bg = FLBitmap.NewWithFile("play/ui/btn_play.png",true)
			;
		sp.addChild(bg);

		// Set_IVORY is given the new field and returns it, so the styled field is used directly
		// below.
		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(0,0,null,0,28,0xFFFBF8ED), 6);
		tf.SetText(s,false);
		sp.addChild(tf);
		if(tf.width>TEXT_MAX_W){
			tf.SetScaleForW(TEXT_MAX_W);
			tf.scaleY = tf.scaleX;
		}
		// No offsets here, so the label sits at the exact centre of the bitmap. For example, a
		// 200-wide background with a 100-wide label gives x = 50.
		tf.x=(bg.width-tf.GetScaledWidth())/2;
		tf.y=(bg.height-tf.GetScaledHeight())/2;
		
		sp.width = bg.width;
		sp.height = bg.height;
		SetObjectSingle(sp,1f);
		rgb_over_r=0.8f;
		rgb_over_g=0.8f;
		rgb_over_b=0.8f;
	}
}
