/*
 * A non-interactive overlay that endlessly fades the top-panel highlight image out and back in,
 * built the same way as LTBChrOnBottom.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.motion.GMotion;

public class LTBChrOnTop extends LTBChrOn {
	public static Sprite New_2() { return New(); }
	
	public static LTBChrOnTop New() {
		LTBChrOnTop rlt = new LTBChrOnTop();
		rlt.init();
		return rlt;
	}
	private LTBChrOnTop() {
		
	}
	
	@Override
	protected void init() {
		super.init();
		
		touchEnabled = false;
		
		FLBitmap bm = FLBitmap.NewWithFile("play/ui_battle/bg_chr_on_top.png", true);
		addChild(bm);
		
		// The alpha goes to 0 from step 0 and back to 1 from step 16, each over 15 steps,
		// repeating over a 32-step cycle.
		GMotion motion = GMotion.New(bm, 32, false);
		motion.SetMotionAlpha(0f, 0f, 0, 15);
		motion.SetMotionAlpha(1f, 0f, 16, 15);
		motion.isRepeat = true;
	}
}
