/*
 * Draws an animated target marker made of a pulsing center image and four corner pieces. Each part
 * gets its own repeating GMotion. The corners move diagonally toward and away from the center
 * while the center scales.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.motion.GMotion;

public class LTBUITarget extends Sprite {

	public static Sprite New_2()
	{
		return New();
	}
	public static LTBUITarget New()
	{
		LTBUITarget rlt = new LTBUITarget();
		rlt.init();
		return rlt;
	}
	@Override
	protected void init()
	{
		super.init();
		
		Sprite sp;
		
		FLBitmap bm;
		
		GMotion motion;
		{
			sp = Sprite.New_2();
			this.addChild(sp);
			
			bm = FLBitmap.NewWithFile("play/ui_battle/img_target_c.png",true);
			// Offsets by half the bitmap size so the image is centered on the sprite's origin.
			bm.x = bm.width/2*-1;
			bm.y = bm.height/2*-1;
			sp.addChild(bm);
			
			motion = GMotion.New(sp,20,false);
			motion.isRepeat = true;
			
			motion.SetMotionScaleX(1.1F, 0.8F, 0, 8);
			motion.SetMotionScaleX(1, 0.8F, 9, 8);
			
			motion.SetMotionScaleY(1.1F, 0.8F, 0, 8);
			motion.SetMotionScaleY(1, 0.8F, 9, 8);
		}
		
		float f_min_s = 30;
		float f_max_s = 50;
		
		int i;
		
		float f_min_x_s;
		float f_min_y_s;
		float f_max_x_s;
		float f_max_y_s;
		
		for( i=0;i<4;i++ )
		{
			sp = Sprite.New_2();
			this.addChild(sp);
			
			bm = FLBitmap.NewWithFile("play/ui_battle/img_target_s.png",true);
			bm.x = bm.width/2*-1;
			sp.addChild(bm);
			
			// Rotations are 45, 135, 225 and 315 degrees, turning each corner piece toward its
			// diagonal.
			sp.rotation = 45+(i*90);
			
			// Signs per i: 0 is (-x, +y), 1 is (-, -), 2 is (+, -) and 3 is (+, +). Each corner
			// starts 50 px out on both axes, and its motion moves it between offsets of 30 and 50
			// on each axis.
			f_max_x_s = (i==0 || i==1)? f_max_s * -1:f_max_s;
			f_max_y_s = (i==0 || i==3)? f_max_s:f_max_s * -1;
			
			f_min_x_s = (i==0 || i==1)? f_min_s * -1:f_min_s;
			f_min_y_s = (i==0 || i==3)? f_min_s:f_min_s * -1;
			
			sp.x = f_max_x_s;
			sp.y = f_max_y_s;
			
			motion = GMotion.New(sp,20,false);
			motion.isRepeat = true;
			
			motion.SetMotionX(f_min_x_s,0.8F,0,8);
			motion.SetMotionX(f_max_x_s,0.8F,9,8);
			
			motion.SetMotionY(f_min_y_s,0.8F,0,8);
			motion.SetMotionY(f_max_y_s,0.8F,9,8);
			
		}
	}
}
