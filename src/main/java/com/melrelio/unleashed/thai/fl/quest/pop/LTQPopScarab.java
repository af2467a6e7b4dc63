/*
 * Shows a scarab-reward popup: the icon spins and grows while it follows a four-point path, then
 * flashes. SetCount hands the formatted count to the base popup text at Y 437.
 */
package com.melrelio.unleashed.thai.fl.quest.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.text.UIText;

public class LTQPopScarab extends LTQPop
{
	public static LTQPopScarab New(int iCount)
	{
		LTQPopScarab rlt = new LTQPopScarab();
		rlt.init();
		rlt.SetCount(iCount);
		return rlt;
	}
	
	private LTQPopScarab()
	{
		
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		Sprite sp = Sprite.New_2();
		FLBitmap bm = FLBitmap.NewWithFile("ui/playimg/img_get_scarab.png", false);
		sp.addChild(bm);
		bm.SetXY(bm.width / 2 * -1, bm.height / 2 * -1);
		sp.SetXY(512, 397);
		addChild(sp);
		
		// It starts invisible by scale rather than alpha; scale reaches 1 at frame 40.
		sp.SetScales(0);
		
		GMotion motion = GMotion.New(sp, 70, false);
		motion.SetMotionScaleX(1, 0, 0, 40);
		motion.SetMotionScaleY(1, 0, 0, 40);
		// 360·7 = 2520 degrees, which is seven full turns over frames 0–45.
		motion.SetMotionRotation((360 * 7), 0, 0, 45);
		// From its start at (512, 397), the icon moves every 10 frames through (416, 265), (512,
		// 147), (603, 215) and (512, 280), ending at frame 40.
		motion.SetMotionX((512 - 96), 0, 0, 10);
		motion.SetMotionY((412 - 147), 0, 0, 10);
		motion.SetMotionX(512, 0, 10, 10);
		motion.SetMotionY((412 - 265), 0, 10, 10);
		motion.SetMotionX((512 + 91), 0, 20, 10);
		motion.SetMotionY((412 - 197), 0, 20, 10);
		motion.SetMotionX(512, 0, 30, 10);
		motion.SetMotionY((412 - 132), 0, 30, 10);
		
		// The flash runs over frames 40–55 and returns over frames 55–70, which ends exactly at
		// the motion's 70-frame length.
		motion.SetMotionColorRGB(2, 2, 2,  0, 40, 15);
		motion.SetMotionColorRGB(1, 1, 1,  0, 55, 15);
	}
	
	private void SetCount(int iCount)
	{
		String s = UIText.Play_msg_get_scarab(iCount);
		this.SetPopText(s, 437);
	}
}
