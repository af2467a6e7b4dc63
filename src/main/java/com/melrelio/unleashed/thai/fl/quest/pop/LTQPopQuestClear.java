/*
 * Shows the quest-clear banner: a centred image grows from scale 0 with an overshoot, then
 * flashes. New optionally starts the victory music, so the caller decides whether sound plays.
 */
package com.melrelio.unleashed.thai.fl.quest.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.motion.GMotion;

public class LTQPopQuestClear extends LTQPop
{
	public static LTQPopQuestClear New(boolean bSound)
	{
		LTQPopQuestClear rlt = new LTQPopQuestClear();
		// The private constructor makes New the only entry point, so init always runs before the
		// pop is used.
		rlt.init();
		
		if (bSound)
		{
			// The fourth argument is passed straight to MusicPlay; false is the same loop flag
			// that the sound calls in these files use.
			Stage.MusicPlay("mus/BGM_victory.ogg", false, 4);
		}
		
		return rlt;
	}
	
	private LTQPopQuestClear()
	{
		
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		Sprite sp = Sprite.New_2();
		FLBitmap bm = FLBitmap.NewWithFile("play/ui/img_quest_clear.png", true);
		sp.addChild(bm);
		bm.SetXY(bm.width / 2 * -1, bm.height / 2 * -1);
		sp.SetXY(512, 324);
		addChild(sp);
		
		sp.alpha = 0;
		sp.SetScales(0);
		
		GMotion motion = GMotion.New(sp, 30, false);
		motion.SetMotionAlpha(1, 0, 0, 15);
		// Scale overshoots to 1.2 over frames 0–8, then settles to 1.0 over frames 8–16, while
		// alpha reaches 1 by frame 15.
		motion.SetMotionScaleX(1.2f, 0.9f, 0, 8);
		motion.SetMotionScaleY(1.2f, 0.9f, 0, 8);
		motion.SetMotionScaleX(1.0f, -0.9f, 8, 8);
		motion.SetMotionScaleY(1.0f, -0.9f, 8, 8);
		// Once the scaling has finished, the color flashes bright over frames 16–23, then returns over frames 23–30.
		motion.SetMotionColorRGB(2, 2, 2,  0, 16, 7);
		motion.SetMotionColorRGB(1, 1, 1,  0, 23, 7);
	}
	

}
