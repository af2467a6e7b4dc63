/*
 * A non-interactive overlay that endlessly fades the bottom-panel highlight image out and back in.
 * LTBChrOnTop matches it except for the image it uses.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.motion.GMotion;

public class LTBChrOnBottom extends LTBChrOn {
	public static Sprite New_2() { return New(); }
	
	public static LTBChrOnBottom New() {
		LTBChrOnBottom rlt = new LTBChrOnBottom();
		rlt.init();
		return rlt;
	}
	private LTBChrOnBottom() {
		
	}
	
	@Override
	protected void init() {
		super.init();
		
		// Touch is disabled so the overlay itself ignores touches.
		touchEnabled = false;
		
		FLBitmap bm = FLBitmap.NewWithFile("play/ui_battle/bg_chr_on_bottom.png", true);
		addChild(bm);
		
		GMotion motion = GMotion.New(bm, 32, false);
		// Two alpha keys, to 0 at step 0 and back to 1 at step 16, each 15 long, loop over the
		// 32-step motion.
		motion.SetMotionAlpha(0f, 0f, 0, 15);
		motion.SetMotionAlpha(1f, 0f, 16, 15);
		motion.isRepeat = true;
	}
}
