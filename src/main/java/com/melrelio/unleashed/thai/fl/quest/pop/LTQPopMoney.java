/*
 * Shows a money-reward popup: init fades in a centred icon with a bright colour flash, and
 * SetCount passes the formatted amount to the base popup text at Y 437.
 */
package com.melrelio.unleashed.thai.fl.quest.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.text.UIText;

public class LTQPopMoney extends LTQPop
{
	public static LTQPopMoney New(int iMoney)
	{
		LTQPopMoney rlt = new LTQPopMoney();
		rlt.init();
		rlt.SetCount(iMoney);
		return rlt;
	}
	
	private LTQPopMoney()
	{
		
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		Sprite sp = Sprite.New_2();
		FLBitmap bm = FLBitmap.NewWithFile("ui/playimg/img_get_money.png", false);
		sp.addChild(bm);
		bm.SetXY(bm.width / 2 * -1, bm.height / 2 * -1);
		sp.SetXY(512, 324);
		addChild(sp);
		
		sp.alpha = 0;
		
		GMotion motion = GMotion.New(sp, 10, false);
		// Colour goes to (2,2,2) over frames 0–5, then back to (1,1,1) over frames 5–10, inside
		// the 10-frame fade-in.
		motion.SetMotionAlpha(1, 0, 0, 10);
		motion.SetMotionColorRGB(2, 2, 2,  0, 0, 5);
		motion.SetMotionColorRGB(1, 1, 1,  0, 5, 5);
	}
	
	private void SetCount(int iMoney)
	{
		String s = UIText.Play_msg_get_money(iMoney);
		this.SetPopText(s, 437);
	}
}
