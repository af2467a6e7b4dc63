/*
 * Builds a small ivory button on ui/common/btn_sub_ivory.png with a gradient, stroked label. The
 * layout uses a fixed 160 by 48 box instead of the bitmap's size, and the label is shrunk when
 * wider than TEXT_MAX_W.
 */
package com.melrelio.unleashed.thai.fl.common.button;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class ButtonSubIvory extends SimpleButton {
	/**
	 * 0x5A is 90. It is passed to the label as its first argument and also caps its width.
	 */
	private final int TEXT_MAX_W=0x5A;
	
	protected ButtonSubIvory(){
		super();
	}
	
	public static ButtonSubIvory New(String s){
		ButtonSubIvory rlt = new ButtonSubIvory();
		rlt.init(s);
		return rlt;
	}
	
	protected void init(String s){
		super.init();
		Sprite sp = Sprite.New_2();
		FLBitmap bg = FLBitmap.NewWithFile("ui/common/btn_sub_ivory.png",true)
			;
		sp.addChild(bg);

		// The alpha-bearing colour 0xFFFBF8ED is passed here, and the gradient below is enabled on
		// top of it.
		TextField tf = TextField.NewWith(TEXT_MAX_W,0,null,1,24,0xFFFBF8ED);
		tf.EnableGradient(LTTextStyle.IVORY_METAL_GRADIENT_COLORS(),
					LTTextStyle.IVORY_METAL_GRADIENT_POS());
		tf.EnableStroke(4,0x99000000);
		tf.SetText(s);
		sp.addChild(tf);
		// A label over 90 wide is scaled to fit, with scaleY copied from scaleX.
		if(tf.width>TEXT_MAX_W){
			tf.SetScaleForW(TEXT_MAX_W);
			tf.scaleY = tf.scaleX;
		}
		// Centres in the fixed 160 by 48 box. For example, an 80 by 30 label gives x = 40 and y =
		// 9 - 2 = 7.
		tf.x=(160-tf.GetScaledWidth())/2;
		tf.y=(48-tf.GetScaledHeight())/2-2;
		
		// Hard-coded to match the layout above. If the bitmap's size changes, these values and the
		// centring constants must change with it.
		sp.width = 160;
		sp.height = 48;
		SetObjectSingle(sp,0.98f);
		rgb_over_r=1.5f;
		rgb_over_g=1.3f;
		rgb_over_b=1.2f;
	}
}
