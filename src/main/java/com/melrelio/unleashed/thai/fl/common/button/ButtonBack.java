/*
 * Builds a tab-style text button on ui/common/btn_normal.png. The label is shrunk when wider than
 * TEXT_MAX_W and centred on the bitmap, then the sprite becomes the button's single object. The
 * tab index is kept in buttonIndex so callers can tell tabs apart.
 */
package com.melrelio.unleashed.thai.fl.common.button;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class ButtonBack extends SimpleButton {
	private final int TEXT_MAX_W=0xBA;
	
	public static ButtonBack New(String tabName , int i_tab_index){
		ButtonBack rlt = new ButtonBack();
		rlt.init(tabName,i_tab_index);
		return rlt;
	}
	
	protected ButtonBack(){
		super();
	}
	
	protected void init(String tabName, int i_tab_index){
		super.init();
		// Stored before the visuals are built. Nothing below depends on it.
		this.buttonIndex=i_tab_index;
		Sprite sp = Sprite.New_2();
		FLBitmap bg = FLBitmap.NewWithFile("ui/common/btn_normal.png",true)
			;
		sp.addChild(bg);

		TextField tf = TextField.NewWith(0,0,null,0,30,
				LTTextStyle.BTN_NORMAL_FONT_COLOR());
		tf.EnableStroke(6,LTTextStyle.BTN_NORMAL_STROKE_COLOR());
		tf.SetText(tabName,false);
		sp.addChild(tf);
		// A label wider than 0xBA (186) is scaled to fit. Copying scaleX into scaleY keeps the
		// glyphs' proportions instead of squeezing them only horizontally.
		if(tf.width>TEXT_MAX_W){
			tf.SetScaleForW(TEXT_MAX_W);
			tf.scaleY = tf.scaleX;
		}
		// Uses scaled sizes so a shrunk label still centres; the -5 raises it 5 above the true
		// vertical centre.
		tf.x=(bg.width-tf.GetScaledWidth())/2;
		tf.y=(bg.height-tf.GetScaledHeight())/2-5;
		
		// The sprite takes the background's size, not a size grown by the label.
		sp.width = bg.width;
		sp.height = bg.height;
		SetObjectSingle(sp,0.98f);
		rgb_over_r=1.2f;
		rgb_over_g=1.3f;
		rgb_over_b=1.5f;
	}
}
