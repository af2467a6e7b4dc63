/*
 * Shows a smaller skill banner that slides in from the left, holds, and slides back out. It shows
 * the skill or nox thumbnail and, when a skill is given, an "activated" caption with the skill
 * name.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTSkill;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LTBSkillUseDisplaySimple extends Sprite {
	public static LTBSkillUseDisplaySimple New(LTNox nox, LTSkill sk, boolean bisUser) {
		LTBSkillUseDisplaySimple rlt = new LTBSkillUseDisplaySimple();
		rlt.initWith(nox, sk, bisUser);
		return rlt;
	}
	private LTBSkillUseDisplaySimple() {
		
	}
	
	private void initWith(LTNox nox, LTSkill sk, boolean bisUser) {
		init();
		
		FLBitmap bm;
		
		bm = FLBitmap.NewWithFile("ui/common/bg_skill_cut_simple.png", true);
		bm.SetXY(0f, 382f);
		// The background is stretched 1.5 times horizontally.
		bm.scaleX = 1.5f;
		addChild(bm);
		
		LTImageCake cake = null;
		// Same image choice as the full cut-in: the skill's cake when its code is positive,
		// otherwise the nox's cake.
		if (sk != null && sk.cd_cake > 0) {
			cake = LTImageCake.GetInstance(sk.cd_cake);
		} else if (nox != null) {
			cake = LTImageCake.GetInstance(nox.cd_cake(true));
		}

		// The thumbnail is added only when the cake has a non-empty thumb path.
		if (cake != null && cake.thumb != null && cake.thumb.length() > 0) {
			bm = FLBitmap.NewWithFile(cake.thumb, false);
			bm.SetXY(6f, 389f);
			addChild(bm);
		}
		
		// text
		if (sk != null) {
			TextField tf;
			
			tf = TextField.NewWith(512, 128, null, 0, 28f, -1);
			tf = LTTextStyle.Set_IVORY(tf, 6f);
			tf.SetXY(123f, 398f);
			addChild(tf);
			tf.SetText("Skill Activated");
			
			tf = TextField.NewWith(512, 128, null, 0, 32f, -1);
			tf = LTTextStyle.Set_METAL(tf, 6f);
			tf.SetXY(120f, 431f);
			addChild(tf);
			tf.SetText(sk.name);
		}
		
		// motion
		GMotion motion = GMotion.New(this, 60, true);
		// Starts off-screen at -768, reaches 0 by step 10, and slides back out from step 50 of the
		// 60-step motion.
		x = -768f;
		motion.SetMotionX(0, 0.9f, 0, 10);
		motion.SetMotionX(-768f, 0.9f, 50, 10);
	}
}
