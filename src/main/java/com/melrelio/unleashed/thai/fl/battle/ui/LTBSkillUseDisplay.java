/*
 * Plays a one-shot skill cut-in over the whole screen. A full-screen tint fades in and out, a dark
 * band and the skill name are wiped open by a shared mask, and an illustration slides in from the
 * right edge and out again. Every child motion runs 45 steps, and the sprite itself gets a 46-step
 * motion at the end. The skill name and band text appear only when a skill is given; the
 * illustration comes from the skill's cake, or else from the nox's cake.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTSkill;
import com.melrelio.unleashed.thai.element.sys.LTCakeSprite;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LTBSkillUseDisplay extends Sprite {

	public static LTBSkillUseDisplay New(LTNox nox, LTSkill sk, boolean bisUser) {
		LTBSkillUseDisplay rlt = new LTBSkillUseDisplay();
		rlt.initWith(nox, sk, bisUser);
		return rlt;
	}
	private LTBSkillUseDisplay() {
		
	}
	
	private void initWith(LTNox nox, LTSkill sk, boolean bisUser) {
		init();
		
		FLBitmap bm;
		GMotion motion;
		DisplayObject mask;
		
		// black screen
		bm = FLBitmap.NewWithFile("ui/common/ScreenBlank06.png", true);
		bm.SetScaleForW(Stage.uiWidth);
		bm.SetScaleForH(Stage.uiHeight);
		addChild(bm);
		
		// motion
		motion = GMotion.New(bm, 45, false);
		// Alpha is set to 0 first so the tint starts hidden. It fades in over steps 0 to 10 and
		// out again from step 35.
		bm.alpha = 0f;
		motion.SetMotionAlpha(1f, 0.5f, 0, 10);
		motion.SetMotionAlpha(0f, 0.5f, 35, 10);
		
		// mask
		mask = DisplayObject.CreateWithSize(Stage.uiWidth, Stage.uiHeight);
		addChild(mask);
		
		// text band
		bm = FLBitmap.NewWithFile("ui/common/ScreenBlank06.png", true);
		bm.SetScaleForW(Stage.uiWidth);
		bm.SetScaleForH(126);
		bm.SetXY(0, 260);
		addChild(bm);
		bm.mask = mask;
		
		
		//text
		if (sk != null) {
			TextField tf = TextField.NewWith(512, 128, null, 1, 60, -1);
			tf = LTTextStyle.Set_METAL(tf, 10f);
			tf.SetXY(0, 278);
			addChild(tf);
			tf.mask = mask;
			tf.SetText(sk.name);
		}
		
		// mask motion
		mask.scaleX = 0f;
		motion = GMotion.New(mask, 45, false);
		motion.SetMotionScaleX(1f, 0.9f, 0, 8);
		
		// illust
		LTCakeSprite cake_sp = null;
		LTImageCake img_cake = null;
		// The skill's own image is used when its cake code is positive; otherwise the nox's image
		// is used. With neither, no illustration is added.
		if (sk != null && sk.cd_cake > 0) {
			img_cake = LTImageCake.GetInstance(sk.cd_cake);
		} else if (nox != null) {
			img_cake = LTImageCake.GetInstance(nox.cd_cake(true));
		}
		if (img_cake != null) cake_sp = LTCakeSprite.New(img_cake);
		if (cake_sp != null) {
			FLBitmapGixCake gixcake = cake_sp.GetGixCake();
			
			// Starts just past the right edge, vertically centred.
			cake_sp.x = Stage.uiWidth;
			cake_sp.y = Stage.uiHeight / 2;
			addChild(cake_sp);
			
			// motion
			motion = GMotion.New(cake_sp, 45, false);
			if (gixcake != null) {
				// Four accel entries of 300 (last argument 1 to 4) are reserved before the
				// slide-in key, and one of -150 (last argument 8) before the slide-out key.
				gixcake.ReserveMotionAccel(FLBitmapGixCake.CakeMotionAccel.New(300f, 0f, 1f, 1));
				gixcake.ReserveMotionAccel(FLBitmapGixCake.CakeMotionAccel.New(300f, 0f, 1f, 2));
				gixcake.ReserveMotionAccel(FLBitmapGixCake.CakeMotionAccel.New(300f, 0f, 1f, 3));
				gixcake.ReserveMotionAccel(FLBitmapGixCake.CakeMotionAccel.New(300f, 0f, 1f, 4));
			}
			// Slides to x 768 from step 0, then leaves toward 1536 from step 37.
			motion.SetMotionX(768f, 0.9f, 0, 8);
			if (gixcake != null) {
				gixcake.ReserveMotionAccel(FLBitmapGixCake.CakeMotionAccel.New(-150f, 0f, 1f, 8));
			}
			motion.SetMotionX(1536f, 0.9f, 37, 8);
		}
		
		// motion
		motion = GMotion.New(this, 46, true);
	}
}
