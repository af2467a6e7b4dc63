/*
 * Builds a medium text button on ui/common/button_medium.png. The label has size 28, is scaled
 * down to fit within 150 wide and is centred, and then the sprite is passed to SetObjectSingle
 * with the over-state colour values set.
 */
package com.melrelio.unleashed.thai.fl.common.button;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class ButtonMedium extends SimpleButton {
	private final int TEXT_MAX_W=150;
	
	protected ButtonMedium(){
		super();
	}
	
	public static ButtonMedium New(String s){
		ButtonMedium rlt = new ButtonMedium();
		rlt.init(s);
		return rlt;
	}
	
	protected void init(String s){
		super.init();
		Sprite sp = Sprite.New_2();
		FLBitmap bg = FLBitmap.NewWithFile("ui/common/button_medium.png",true)
			;
		sp.addChild(bg);

		TextField tf = TextField.NewWith(0,0,null,0,28,
				LTTextStyle.BTN_NORMAL_FONT_COLOR());
		tf.EnableStroke(6,LTTextStyle.BTN_NORMAL_STROKE_COLOR());
		tf.SetText(s,false);
		sp.addChild(tf);
		// Only labels over 150 wide are scaled. scaleY follows scaleX to keep the aspect ratio.
		if(tf.width>TEXT_MAX_W){
			tf.SetScaleForW(TEXT_MAX_W);
			tf.scaleY = tf.scaleX;
		}
		// For example, if the background is 200 wide and the scaled label is 150 wide, x = 25 - 3
		// = 22. Both offsets nudge the label left and up by 3.
		tf.x=(bg.width-tf.GetScaledWidth())/2-3;
		tf.y=(bg.height-tf.GetScaledHeight())/2-3;
		
		// Fixes the sprite to the background's size so the label cannot enlarge it.
		sp.width = bg.width;
		sp.height = bg.height;
		SetObjectSingle(sp,0.95f);
		rgb_over_r=1.2f;
		rgb_over_g=1.3f;
		rgb_over_b=1.5f;
	}
}
