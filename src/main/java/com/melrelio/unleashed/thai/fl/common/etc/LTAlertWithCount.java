/*
 * Info icon that pulses in scale without end and can show large stroked text over it. The icon and
 * text are held in an inner 128x128 sprite, and the motion scales that inner sprite rather than
 * the outer one.
 */
package com.melrelio.unleashed.thai.fl.common.etc;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.motion.GMotion;

public class LTAlertWithCount extends Sprite{
	public static LTAlertWithCount New(boolean isUseText, String s_text)
	{
		LTAlertWithCount rlt = new LTAlertWithCount();
		rlt.initWith(isUseText, s_text);
		return rlt;
	}
	
	private LTAlertWithCount(){
		
	}
	
	protected void initWith(boolean isUseText, String s_text)
	{
		// Calls the base init directly because this class sets itself up through initWith, not
		// through an override of init.
		super.init();
		
		Sprite sp = Sprite.New_2();
		sp.width = 128;
		sp.height = 128;
		addChild(sp);
		
		FLBitmap bm = FLBitmap.NewWithFile("ui/icon/info.png", false);
		// The -64 offset centres the 128-pixel icon on the inner sprite's origin, so the pulse
		// scales around the icon's centre.
		bm.SetXY(-64, -64);
		sp.addChild(bm);
		
		if( isUseText == true )
		{
			TextField tf = TextField.NewWith(
					128, 64, null, 1, 90,0xFFFFFFFF);
			tf.EnableStroke(10, 0xFF300909);
			tf.SetText(s_text);
			tf.SetXY(-52, -49);
			sp.addChild(tf);
		}
		
		// repeating pulse
		GMotion motion = GMotion.New(sp, 41, false);
		motion.isRepeat = true;
		
		// Four scale keys move from 0.9 down to 0.85, then up to 0.95 and back to 1 before the
		// cycle repeats.
		motion.SetMotionScales(0.9f, 0, 0, 5);
		motion.SetMotionScales(0.85f, 0, 5, 15);
		motion.SetMotionScales(0.95f, 0, 20, 5);
		motion.SetMotionScales(1f, 0, 25, 15);
	}
}
