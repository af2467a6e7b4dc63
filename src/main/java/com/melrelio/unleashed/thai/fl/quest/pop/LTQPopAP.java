/*
 * Pop-up shown when AP is gained. New builds it, and init lays out the shared base plus a centred
 * AP image that fades in. SetCount then fills the text with the gained amount.
 */
package com.melrelio.unleashed.thai.fl.quest.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.text.UIText;

public class LTQPopAP extends LTQPop 
{
	public static LTQPopAP New(
			int inCount
	){
		LTQPopAP rlt = new LTQPopAP();
		rlt.init();
		// SetCount must follow init, because SetPopText does nothing until the base text field
		// exists.
		rlt.SetCount(inCount);
		return rlt;
	}
	

	// -----------------------------------------------------------------
	// private
	// -----------------------------------------------------------------
	
	private LTQPopAP(){}


	@Override
	protected void init()
	{
		super.init();
		
		Sprite sp = Sprite.New_2();
		FLBitmap bm = FLBitmap.NewWithFile("ui/playimg/img_get_ap.png", false);
		sp.addChild(bm);
		// Offsetting by half the width and half the height centres the bitmap on the sprite's
		// origin, so the image's centre lands at 512, 264.
		bm.SetXY(bm.width / 2 * -1, bm.height / 2 * -1);

		sp.SetXY(512, 264);
		this.addChild(sp);

		// Alpha starts at 0 so the image is hidden until the motion below raises it to 1.
		sp.alpha = 0;
		GMotion motion_sp = GMotion.New(sp, 30, false);
		motion_sp.SetMotionAlpha(1, 0, 0, 30);
		motion_sp.SetMotionColorRGB(2, 2, 2, 0, 0, 20);
		motion_sp.SetMotionColorRGB(1, 1, 1, 0, 20, 10);
	}

	/**
	 * Passes y 437, so the message starts at 467 and slides up to 437, below the image centred at
	 * y 264.
	 */
	private void SetCount(int inCount)
	{
		{SetPopText(UIText.Play_msg_get_ap(inCount), 437);}
	}
}
