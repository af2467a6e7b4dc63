/*
 * Builds the standard text button on ui/common/btn_normal.png. The label is scaled down when wider
 * than TEXT_MAX_W and centred, and then the sprite is passed to SetObjectSingle with over-state
 * colour values of 1.2, 1.3 and 1.5.
 */
package com.melrelio.unleashed.thai.fl.common.button;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class ButtonNormal extends SimpleButton {
	/**
	 * 0xBA is 186. It is the widest the label may be before it is scaled down.
	 */
	private final int TEXT_MAX_W=0xBA;
	
	protected ButtonNormal(){
		super();
	}
	
	public static ButtonNormal New(String s){
		ButtonNormal rlt = new ButtonNormal();
		rlt.init(s);
		return rlt;
	}
	
	protected void init(String s){
		super.init();
		Sprite sp = Sprite.New_2();
		FLBitmap bg = FLBitmap.NewWithFile("ui/common/btn_normal.png",true)
			;
		sp.addChild(bg);

		TextField tf = TextField.NewWith(0,0,null,0,30,
				LTTextStyle.BTN_NORMAL_FONT_COLOR());
		tf.EnableStroke(6,LTTextStyle.BTN_NORMAL_STROKE_COLOR());
		tf.SetText(s,false);
		sp.addChild(tf);
		// A 300-wide label exceeds 186 and is shrunk. scaleY takes scaleX so the text keeps its
		// proportions.
		if(tf.width>TEXT_MAX_W){
			tf.SetScaleForW(TEXT_MAX_W);
			tf.scaleY = tf.scaleX;
		}
		// Scaled sizes are used so a shrunk label still lands in the centre. The -5 lifts it 5
		// above the vertical centre.
		tf.x=(bg.width-tf.GetScaledWidth())/2;
		tf.y=(bg.height-tf.GetScaledHeight())/2-5;
		
		// Pins the sprite to the background's size rather than the children's extent.
		sp.width = bg.width;
		sp.height = bg.height;
		SetObjectSingle(sp,0.98f);
		rgb_over_r=1.2f;
		rgb_over_g=1.3f;
		rgb_over_b=1.5f;
	}
}
