/*
 * A single buff icon, using the buff's own icon path or a fallback image when the path is empty.
 * Icons whose op_count is 1 or less pulse their alpha.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.data.LTBuff;

public class LTBUIBuff extends Sprite {

	public static LTBUIBuff New(LTBuff bf) {
		LTBUIBuff rlt = new LTBUIBuff();
		rlt.init();
		rlt.SetBuff(bf);
		return rlt;
	}
	private LTBUIBuff() {
		
	}
	
	private void SetBuff(LTBuff bf) {
		if (bf == null) return;
		
		FLBitmap bm;
		
		if (bf.icon != null && bf.icon.length() > 0) {
			bm = FLBitmap.NewWithFile(bf.icon, false);
		} else {
			bm = FLBitmap.NewWithFile("play/ui_battle/bicon_unknown.png", true);
		}
		addChild(bm);
		
		// Alpha goes to 0.5 and back to 1 on a repeating 40-step loop. Since RefreshBuff shows
		// only buffs with op_count of at least 1, only op_count exactly 1 pulses there.
		if (bf.op_count <= 1) {
			// motion
			GMotion motion = GMotion.New(bm, 40, false);
			motion.SetMotionAlpha(0.5f, 0f, 0, 10);
			motion.SetMotionAlpha(1f, 0f, 20, 10);
			motion.isRepeat = true;
		}
	}
}
