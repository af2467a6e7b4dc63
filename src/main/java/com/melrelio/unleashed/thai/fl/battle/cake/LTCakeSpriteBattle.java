/*
 * Shows a party member's image in battle with a clickable overlay and scripted attack and hit
 * animations. init places a hidden button over the sprite, and its over state is a target marker.
 * SetButtonMode switches the button on or off. A click is passed on as EVENT_CLICK only while
 * button mode is on and the sprite is visible. AddAttackMotion and AddHittedMotion each create a
 * fresh motion for the character and schedule scale, position, colour and accel steps on it.
 */
package com.melrelio.unleashed.thai.fl.battle.cake;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.sys.LTCakeSprite;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBUITarget;

public class LTCakeSpriteBattle extends LTCakeSprite {
	public static LTCakeSpriteBattle New(LTImageCake cake, int iPosition){
		LTCakeSpriteBattle rlt = null;
		// A null cake gives null, so callers must check the result.
		if(cake == null){
			rlt = null;
		}else{
			rlt = new LTCakeSpriteBattle();
			rlt.init();
			rlt.SetImageCake(cake);
			rlt.position_party = iPosition;
		}
		return rlt;
	}
	protected LTCakeSpriteBattle(){
	}

	@Override
	public void Dispose() {
		super.Dispose();
		_button = null;
		EFOnClickButton = null;
	}
	@Override
	protected void init() {
		super.init();
		SimpleButton sb = SimpleButton.New_3();
		DisplayObject dp_for_normal = DisplayObject.CreateWithSize(
									256, 323);
		LTBUITarget dp_for_over = LTBUITarget.New();
		sb.SetObjectDouble(dp_for_normal, dp_for_over);
		addChild(sb);
		// Offsetting by half the button's size centres it on the sprite's origin. If the button
		// takes the 256 by 323 size of its normal state, x becomes -128.
		sb.x = sb.width / 2 * -1;
		sb.y = sb.height / 2 * -1;
		// The opposite offset cancels the button's shift for the target marker.
		dp_for_over.x = sb.width / 2;
		dp_for_over.y = sb.height / 2;
		// EFOnClickButton is a field initializer, so it is already set when New calls init after
		// construction.
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickButton);
		_button = sb;
		// Button mode starts off, so the overlay stays hidden and ignores touches until
		// SetButtonMode(true).
		SetButtonMode(false);
	}
	public final static String EVENT_CLICK = "OnClickCakeSpriteBattle";
	private boolean _isButtonMode;
	public void SetButtonMode(boolean b){
		_isButtonMode = b;
		if(_button != null){
			_button.visible(b);
			_button.touchEnabled = b;
			// The over state is cleared on every switch, so an earlier marker does not stay shown.
			_button.SetOver(false);
		}
	}
	private SimpleButton _button;
	private EventFunction EFOnClickButton = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_isButtonMode && visible)
				dispatchEvent(EVENT_CLICK);
		}
	};
	public int position_party;

	public void AddAttackMotion(
		)
	{
		// Without the character bitmap or its animation sprite, nothing is scheduled.
		if(_chr == null || _sp_chr_ani == null) return;
		float f_big = 1.5f;
		GMotion motion = CreateNewChrMotion(
			30);
		if(motion != null){
			// The character grows to 1.5 times its size while moving by Stage.uiWidth / 2 - x,
			// toward the stage's horizontal middle. For x 100 on a 720-wide stage, the move is
			// 260.
			motion.SetMotionScaleX(f_big,
				0.5f,
				0,
				3);
			motion.SetMotionScaleY(f_big,
				0.5f,
				0,
				3);
			motion.SetMotionX(
				Stage.uiWidth / 2 - x,
				0.5f,
				0,
				3);
			_chr.ReserveMotionAccel(
				FLBitmapGixCake.CakeMotionAccel.New(0, 100, 1,
					1));
			_chr.ReserveMotionAccel(
				FLBitmapGixCake.CakeMotionAccel.New(0, 100, 1,
					2));
			_chr.ReserveMotionAccel(
				FLBitmapGixCake.CakeMotionAccel.New(0, 100, 1,
					3));
			_chr.ReserveMotionAccel(
				FLBitmapGixCake.CakeMotionAccel.New(0, -100, 1,
					30));
			// These calls bring scale back to 1 and the offset back to 0, undoing the lunge.
			motion.SetMotionScaleX(1,
				0.7f,
				21,
				9);
			motion.SetMotionScaleY(1,
				0.7f,
				21,
				9);
			motion.SetMotionX(0,
				0.7f,
				21,
				9);
		}
	}

	// for damage
	/**
	 * 
	 * @param effect_x cake image_x
	 * @param effect_y cake image_y
	 * @param bRestoreLocation is over dealer restore location
	 */
	public void AddHittedMotion(
		float effect_x, 
		float effect_y, 
		boolean bRestoreLocation
		)
	{
		if(_chr == null || _sp_chr_ani == null) return;
		float f_small = 0.85f;
		// The push-back is the opposite of the effect point, so an effect at (20, -10) moves the
		// character to (-20, 10).
		float f_x_small = effect_x * -1;
		float f_y_small = effect_y * -1;
		GMotion motion = CreateNewChrMotion(
			45);
		if(motion != null){
			motion.SetMotionX(f_x_small, 0.5f, 0, 2);
			motion.SetMotionY(f_y_small, 0.5f, 0, 2);
			
			motion.SetMotionScaleX(f_small, 0.5f, 0, 2);
			motion.SetMotionScaleY(f_small, 0.5f, 0, 2);
			_chr.ReserveMotionAccel(
				FLBitmapGixCake.CakeMotionAccel.New(effect_x, effect_y, 1, 1));
			_chr.ReserveMotionAccel(
					FLBitmapGixCake.CakeMotionAccel.New(effect_x, effect_y, 1, 2));
			_chr.ReserveMotionAccel(
					FLBitmapGixCake.CakeMotionAccel.New(effect_x, effect_y, 1, 3));
			// shake around the pushed-back position
			for(int i = 3; i < 15; i++){
				motion.SetMotionX(
					(int)(Math.random() * 6) + f_x_small - 3, 0, i, 1);
				motion.SetMotionY(
						(int)(Math.random() * 6) + f_y_small - 3, 0, i, 1);
			}
			// Only when restoring does the character return to (0, 0) at scale 1 and get an accel
			// with the effect point negated. Otherwise nothing here moves it back from the pushed,
			// 0.85-scaled state.
			if(bRestoreLocation){
				motion.SetMotionX(0, 0.7f, 35, 9);
				motion.SetMotionY(0, 0.7f, 35, 9);
				motion.SetMotionScaleX(1, 0.7f,
					35,
					9);
				motion.SetMotionScaleY(1, 0.7f,
						35,
						9);
				_chr.ReserveMotionAccel(
					FLBitmapGixCake.CakeMotionAccel.New(
						-1 * effect_x, -1 * effect_y, 
						1, 45));
			}
			// The colour steps go from a bright 2, 2, 2 flash to a red tint and back to plain 1,
			// 1, 1.
			motion.SetMotionColorRGB(2, 2, 2, 0, 0, 1);
			motion.SetMotionColorRGB(1, 0.3f, 0.3f, 0, 1, 3);
			motion.SetMotionColorRGB(1, 1, 1, 0, 4, 30);
		}
	}
}
