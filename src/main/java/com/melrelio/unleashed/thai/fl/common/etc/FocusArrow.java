/*
 * Non-touchable arrow sprite whose bitmap is centred on the sprite origin and bobs in an endlessly
 * repeating 40-frame motion.
 */
package com.melrelio.unleashed.thai.fl.common.etc;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.motion.GMotion;

public class FocusArrow extends Sprite{
	public static Sprite New_2()
	{
		return New();
	}
	public static FocusArrow New()
	{
		FocusArrow rlt = new FocusArrow();
		rlt.init();
		return rlt;
	}
	
	private FocusArrow(){
		
	}
	
	protected void init(){
		super.init();
		
		this.touchEnabled = false;
		
		FLBitmap bm =FLBitmap.NewWithFile("ui/common/img_arrow.png", true);
		addChild(bm);
		// Shifts the bitmap left by half its width so it is centred on the parent's x.
		bm.x=bm.width/2*-1;
		bm.y=30;
		
		GMotion motion = GMotion.New(bm, 40, false);
		motion.isRepeat = true;
		// The first keys squash the arrow and raise it to y=0, and the second keys restore full
		// scale and drop it back to y=30.
		motion.SetMotionScaleY(0.8f, 0.9f, 0, 10);
		motion.SetMotionScaleY(1f, 0.9f, 10, 20);
		motion.SetMotionY(0, 0.9f, 0, 10);
		motion.SetMotionY(30, 0.9f, 10, 20);
		
	}
}
