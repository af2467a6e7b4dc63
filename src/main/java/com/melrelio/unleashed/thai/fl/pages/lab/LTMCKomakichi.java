/*
 * Builds a layered character figure from image files and animates it with GMotion keyframe tracks.
 * New runs init, which lays out two fixed back legs, four leg sprites and a body sprite holding
 * the hats, two pipe sprites, the body image and two hidden eyes, and then calls SetAni. In idle
 * mode, SetAni plays a short entrance on the body and legs and arms a 45-frame countdown that
 * OnEnterFrame decrements. When the countdown reaches zero, SetAni_idle installs repeating tracks
 * on every part. Each looping track ends on the position init gave its target, so a position
 * changed in init needs the matching closing keyframe changed too.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.motion.GMotion;

public class LTMCKomakichi						extends Sprite
{
	/**
	 * The constructor is private, so this is the only way to get an instance. init must run before
	 * SetAni because the motions target the fields that init fills.
	 */
	public static LTMCKomakichi New(boolean pIsIdle)		{ LTMCKomakichi rlt = new LTMCKomakichi(); rlt.init(); rlt.SetAni(pIsIdle); return rlt; }
	private LTMCKomakichi()																	{}
	@Override
	public void Dispose()
	{
		// The part fields are null after this, which is why SetAni_idle checks _isDisposed before
		// it builds motions on them.
		super.Dispose();
		_sp_l_leg_1 = null;
		_sp_l_leg_2 = null;
		_sp_r_leg_1 = null;
		_sp_r_leg_2 = null;
		_sp_body = null;
		_bm_hat_l_2 = null;
		_bm_hat_l_1 = null;
		_bm_hat_r_2 = null;
		_bm_hat_r_1 = null;
		_bm_pipe_l_1 = null;
		_bm_pipe_l_2 = null;
		_bm_pipe_r_1 = null;
		_bm_pipe_r_2 = null;
		_bm_eye_l = null;
		_bm_eye_r = null;
	}

	@Override
	protected void init()
	{
		super.init();
		FLBitmap bm;
		Sprite sp;

		bm = FLBitmap.NewWithFile("ui/collector/gc_leg_l_3.png", false);
		bm.SetXY(132, 535);
		addChild(bm);

		bm = FLBitmap.NewWithFile("ui/collector/gc_leg_r_3.png", false);
		bm.SetXY(391, 535);
		addChild(bm);

		// Each leg segment is a sprite placed at a joint, with its image offset negatively inside
		// it. Rotations set on these sprites therefore turn the leg around the sprite position
		// rather than the image corner.
		sp = Sprite.New_2();
		sp.SetXY(187, 548);
		addChild(sp);

		bm = FLBitmap.NewWithFile("ui/collector/gc_leg_l_2.png", false);
		bm.SetXY(-47, -49);
		sp.addChild(bm);

		_sp_l_leg_2 = sp;

		sp = Sprite.New_2();
		sp.SetXY(152, 501);
		addChild(sp);

		bm = FLBitmap.NewWithFile("ui/collector/gc_leg_l_1.png", false);
		bm.SetXY(-6, -44);
		sp.addChild(bm);

		_sp_l_leg_1 = sp;

		sp = Sprite.New_2();
		sp.SetXY(415, 548);
		addChild(sp);

		bm = FLBitmap.NewWithFile("ui/collector/gc_leg_r_2.png", false);
		bm.SetXY(-3, -49);
		sp.addChild(bm);

		_sp_r_leg_2 = sp;

		sp = Sprite.New_2();
		sp.SetXY(449, 499);
		addChild(sp);

		bm = FLBitmap.NewWithFile("ui/collector/gc_leg_r_1.png", false);
		bm.SetXY(-35, -43);
		sp.addChild(bm);

		_sp_r_leg_1 = sp;

		_sp_body = Sprite.New_2();
		_sp_body.SetXY(297, 461);
		addChild(_sp_body);

		// The _2 hat images are added to _sp_body before the body image gc_b, and the _1 hat
		// images after it. The body image sits between the two hat pairs in child order, so moving
		// these calls changes the layering.
		bm = FLBitmap.NewWithFile("ui/collector/gc_hat_l_2.png", false);
		bm.SetXY(-162, -389);
		_bm_hat_l_2 = bm;
		_sp_body.addChild(bm);

		bm = FLBitmap.NewWithFile("ui/collector/gc_hat_r_2.png", false);
		bm.SetXY(97, -390);
		_bm_hat_r_2 = bm;
		_sp_body.addChild(bm);

		// Offsets here are relative to _sp_body at (297, 461), so this sprite lands at (0, 177) in
		// the figure's own space. The idle loop moves only the pipe bitmaps inside it, never the
		// sprite.
		sp = Sprite.New_2();
		sp.SetXY(-297, -284);
		_sp_body.addChild(sp);

		// This image is left at the sprite origin (0, 0), which is where its idle track returns.
		bm = FLBitmap.NewWithFile("ui/collector/gc_pipe_l_1.png", false);
		sp.addChild(bm);
		_bm_pipe_l_1 = bm;

		bm = FLBitmap.NewWithFile("ui/collector/gc_pipe_l_2.png", false);
		bm.SetXY(50, 64);
		sp.addChild(bm);
		_bm_pipe_l_2 = bm;

		sp = Sprite.New_2();
		sp.SetXY(-292, -368);
		_sp_body.addChild(sp);

		bm = FLBitmap.NewWithFile("ui/collector/gc_pipe_r_1.png", false);
		sp.addChild(bm);
		_bm_pipe_r_1 = bm;

		bm = FLBitmap.NewWithFile("ui/collector/gc_pipe_r_2.png", false);
		bm.SetXY(46, 81);
		sp.addChild(bm);
		_bm_pipe_r_2 = bm;

		bm = FLBitmap.NewWithFile("ui/collector/gc_b.png", false);
		bm.SetXY(-235, -376);
		_sp_body.addChild(bm);

		bm = FLBitmap.NewWithFile("ui/collector/gc_eye_l.png", false);
		bm.SetXY(-175, -128);
		_sp_body.addChild(bm);
		_bm_eye_l = bm;
		// The eyes start fully transparent. Only the idle loop's alpha track makes them visible,
		// and each cycle ends by fading them back to 0.
		_bm_eye_l.alpha = 0;

		bm = FLBitmap.NewWithFile("ui/collector/gc_eye_r.png", false);
		bm.SetXY(44, -142);
		_sp_body.addChild(bm);
		_bm_eye_r = bm;
		_bm_eye_r.alpha = 0;

		bm = FLBitmap.NewWithFile("ui/collector/gc_hat_l_1.png", false);
		bm.SetXY(-173, -461);
		_bm_hat_l_1 = bm;
		_sp_body.addChild(bm);

		bm = FLBitmap.NewWithFile("ui/collector/gc_hat_r_1.png", false);
		bm.SetXY(83, -443);
		_bm_hat_r_1 = bm;
		_sp_body.addChild(bm);
	}

	/**
	 * These are the parts that SetAni and SetAni_idle animate. init sets them once and Dispose
	 * nulls them.
	 */
	private Sprite _sp_body;
	private Sprite _sp_l_leg_1, _sp_l_leg_2;
	private Sprite _sp_r_leg_1, _sp_r_leg_2;
	private FLBitmap _bm_hat_l_2, _bm_hat_l_1;
	private FLBitmap _bm_hat_r_2, _bm_hat_r_1;
	private FLBitmap _bm_pipe_l_1, _bm_pipe_l_2;
	private FLBitmap _bm_pipe_r_1, _bm_pipe_r_2;
	private FLBitmap _bm_eye_l, _bm_eye_r;
	/**
	 * The idle flag, and the number of frames left before the looping idle animation is installed;
	 * 0 means nothing is pending.
	 */
	private boolean _is_mode_idle = false;
	private int _count_disappear_mode_idle = 0;

	/**
	 * With pModeIdle false, nothing is animated and the figure keeps init's layout. With true,
	 * each tracked part gets keyframes that move it away from its init value and then back, for
	 * example body y 487 then 461, or the left upper leg to (144, 513) then (152, 501), and the
	 * countdown is armed.
	 */
	public void SetAni(boolean pModeIdle)
	{
		_is_mode_idle = pModeIdle;
		GMotion motion;

		if(pModeIdle)
		{
			motion = GMotion.New(_sp_body, 33, false);
			motion.SetMotionY(487, 0, 0, 3);
			motion.SetMotionY(461, 0, 13, 30);
			motion.SetDelay(10);

			motion = GMotion.New(_sp_l_leg_1, 33, false);
			motion.SetMotionX(144, 0, 0, 3);
			motion.SetMotionY(513, 0, 0, 3);
			motion.SetMotionX(152, 0, 13, 30);
			motion.SetMotionY(501, 0, 13, 30);
			motion.SetDelay(10);

			motion = GMotion.New(_sp_r_leg_1, 33, false);
			motion.SetMotionX(459, 0, 0, 3);
			motion.SetMotionY(511, 0, 0, 3);
			motion.SetMotionX(449, 0, 13, 30);
			motion.SetMotionY(499, 0, 13, 30);
			motion.SetDelay(10);

			motion = GMotion.New(_sp_l_leg_2, 33, false);
			motion.SetMotionRotation(-15, 0, 0, 3);
			motion.SetMotionRotation(0, 0, 13, 30);
			motion.SetDelay(10);

			motion = GMotion.New(_sp_r_leg_2, 33, false);
			motion.SetMotionRotation(15, 0, 0, 3);
			motion.SetMotionRotation(0, 0, 13, 30);
			motion.SetDelay(10);

			// OnEnterFrame counts this down, so the idle loop is installed on the 45th frame after
			// this call.
			_count_disappear_mode_idle = 45;
		}
	}

	@Override
	public void OnEnterFrame()
	{
		super.OnEnterFrame();

		// The count only decrements while it is above zero. Once it hits 0 the guard fails, so
		// SetAni_idle runs once per SetAni(true). For example, 45 becomes 44 on the first frame
		// and reaches 0 on the 45th, which triggers the call.
		if(_is_mode_idle && _count_disappear_mode_idle > 0)
		{
			_count_disappear_mode_idle = _count_disappear_mode_idle - 1;
			if(_count_disappear_mode_idle == 0)
			{
				SetAni_idle();
			}
		}
	}

	/**
	 * Installs repeating tracks on every part. Body and legs share one 200-frame track: a sway
	 * group with starts from 21 to 71 and step 10, the same sway again from 121 to 136 with step
	 * 5, then a hop from 166 where the body goes to y 451, dips to 467 and settles at 461. Hats,
	 * eyes and pipes get their own tracks with lengths 60, 90, 235 and 96.
	 */
	private void SetAni_idle()
	{
		GMotion motion;

		// Stops a countdown that finishes after Dispose from building motions on the nulled part
		// fields.
		if(!_isDisposed)
		{
			motion = GMotion.New(_sp_body, 200, false);
			motion.isRepeat = true;

			motion.SetMotionRotation(-5, 0, 21, 10);
			motion.SetMotionRotation(0, 0, 31, 10);
			motion.SetMotionRotation(5, 0, 61, 10);
			motion.SetMotionRotation(0, 0, 71, 10);

			motion.SetMotionRotation(-5, 0, 121, 5);
			motion.SetMotionRotation(0, 0, 126, 5);
			motion.SetMotionRotation(5, 0, 131, 5);
			motion.SetMotionRotation(0, 0, 136, 5);

			motion.SetMotionY(451, 0, 166, 14);
			motion.SetMotionY(467, 0, 180, 6);
			motion.SetMotionY(461, 0, 186, 3);

			motion = GMotion.New(_sp_l_leg_1, 200, false);
			motion.isRepeat = true;

			// Position and rotation keyframes share the same starts, so the hip moves and turns
			// together. Every group ends at (152, 501), the position init gave this sprite.
			motion.SetMotionXY(142, 513, 0, 21, 10);
			motion.SetMotionXY(152, 501, 0, 31, 10);
			motion.SetMotionRotation(-30, 0, 61, 10);
			motion.SetMotionXY(157, 499, 0, 61, 10);
			motion.SetMotionRotation(0, 0, 71, 10);
			motion.SetMotionXY(152, 501, 0, 71, 10);

			motion.SetMotionXY(142, 513, 0, 121, 5);
			motion.SetMotionXY(152, 501, 0, 126, 5);
			motion.SetMotionRotation(-30, 0, 131, 5);
			motion.SetMotionXY(157, 499, 0, 131, 5);
			motion.SetMotionRotation(0, 0, 136, 5);
			motion.SetMotionXY(152, 501, 0, 136, 5);

			motion.SetMotionXY(162, 497, 0, 166, 14);
			motion.SetMotionRotation(-10, 0, 166, 14);
			motion.SetMotionXY(144, 513, 0, 180, 6);
			motion.SetMotionRotation(0, 0, 180, 6);
			motion.SetMotionXY(152, 501, 0, 186, 3);

			motion = GMotion.New(_sp_l_leg_2, 200, false);
			motion.isRepeat = true;

			motion.SetMotionRotation(-15, 0, 21, 10);
			motion.SetMotionRotation(0, 0, 31, 10);
			motion.SetMotionRotation(5, 0, 61, 10);
			motion.SetMotionRotation(0, 0, 71, 10);

			motion.SetMotionRotation(-15, 0, 121, 5);
			motion.SetMotionRotation(0, 0, 126, 5);
			motion.SetMotionRotation(5, 0, 131, 5);
			motion.SetMotionRotation(0, 0, 136, 5);

			motion.SetMotionRotation(10, 0, 166, 14);
			motion.SetMotionRotation(-15, 0, 180, 6);
			motion.SetMotionRotation(0, 0, 186, 3);

			motion = GMotion.New(_sp_r_leg_1, 200, false);
			motion.isRepeat = true;

			motion.SetMotionRotation(15, 0, 21, 10);
			motion.SetMotionXY(444, 499, 0, 21, 10);
			motion.SetMotionRotation(0, 0, 31, 10);
			motion.SetMotionXY(449, 499, 0, 31, 10);
			motion.SetMotionXY(457, 511, 0, 61, 10);
			motion.SetMotionXY(449, 499, 0, 71, 10);

			motion.SetMotionRotation(15, 0, 121, 5);
			motion.SetMotionXY(444, 499, 0, 121, 5);
			motion.SetMotionRotation(0, 0, 126, 5);
			motion.SetMotionXY(449, 499, 0, 126, 5);
			motion.SetMotionXY(457, 511, 0, 131, 5);
			motion.SetMotionXY(449, 499, 0, 136, 5);

			motion.SetMotionXY(440, 495, 0, 166, 14);
			motion.SetMotionRotation(10, 0, 166, 14);
			motion.SetMotionXY(459, 511, 0, 180, 6);
			motion.SetMotionRotation(0, 0, 180, 6);
			motion.SetMotionXY(449, 499, 0, 186, 3);

			motion = GMotion.New(_sp_r_leg_2, 200, false);
			motion.isRepeat = true;

			motion.SetMotionRotation(-5, 0, 21, 10);
			motion.SetMotionRotation(0, 0, 31, 10);
			motion.SetMotionRotation(15, 0, 61, 10);
			motion.SetMotionRotation(0, 0, 71, 10);

			motion.SetMotionRotation(-5, 0, 121, 5);
			motion.SetMotionRotation(0, 0, 126, 5);
			motion.SetMotionRotation(15, 0, 131, 5);
			motion.SetMotionRotation(0, 0, 136, 5);

			motion.SetMotionRotation(-10, 0, 166, 14);
			motion.SetMotionRotation(15, 0, 180, 6);
			motion.SetMotionRotation(0, 0, 186, 3);

			motion = GMotion.New(_bm_hat_l_1, 60, false);
			motion.isRepeat = true;
			motion.SetMotionXY(-168, -451, 1, 0, 10);
			motion.SetMotionXY(-173, -461, -1, 10, 10);

			motion = GMotion.New(_bm_hat_l_2, 60, false);
			motion.isRepeat = true;
			motion.SetMotionXY(-157, -379, 1, 0, 10);
			motion.SetMotionXY(-162, -389, -1, 10, 10);

			motion = GMotion.New(_bm_hat_r_1, 90, false);
			motion.isRepeat = true;
			motion.SetMotionXY(63, -431, -1, 40, 15);
			motion.SetMotionXY(83, -443, 1, 55, 15);

			motion = GMotion.New(_bm_hat_r_2, 90, false);
			motion.isRepeat = true;
			motion.SetMotionXY(77, -378, -1, 40, 15);
			motion.SetMotionXY(97, -390, 1, 55, 15);

			// The left and right eye tracks are identical except for the two single blinks: here
			// they start at 63 and 83, on the right eye at 73 and 93. The eyes therefore blink
			// separately there and together everywhere else.
			motion = GMotion.New(_bm_eye_l, 235, false);
			motion.isRepeat = true;

			motion.SetMotionAlpha(0, 0, 0, 1);
			motion.SetMotionAlpha(1, 0, 1, 29);

			motion.SetMotionAlpha(0, 0, 33, 3);
			motion.SetMotionAlpha(1, 0, 36, 3);
			motion.SetMotionAlpha(0, 0, 39, 3);
			motion.SetMotionAlpha(1, 0, 42, 3);

			motion.SetMotionAlpha(0, 0, 63, 5);
			motion.SetMotionAlpha(1, 0, 68, 5);

			motion.SetMotionAlpha(0, 0, 83, 5);
			motion.SetMotionAlpha(1, 0, 88, 5);

			motion.SetMotionAlpha(0, 0, 131, 3);
			motion.SetMotionAlpha(1, 0, 134, 3);
			motion.SetMotionAlpha(0, 0, 137, 3);
			motion.SetMotionAlpha(1, 0, 140, 3);
			motion.SetMotionAlpha(0, 0, 143, 3);
			motion.SetMotionAlpha(1, 0, 146, 3);

			motion.SetMotionAlpha(0, 0, 161, 30);

			motion = GMotion.New(_bm_eye_r, 235, false);
			motion.isRepeat = true;

			motion.SetMotionAlpha(0, 0, 0, 1);
			motion.SetMotionAlpha(1, 0, 1, 29);

			motion.SetMotionAlpha(0, 0, 33, 3);
			motion.SetMotionAlpha(1, 0, 36, 3);
			motion.SetMotionAlpha(0, 0, 39, 3);
			motion.SetMotionAlpha(1, 0, 42, 3);

			motion.SetMotionAlpha(0, 0, 73, 5);
			motion.SetMotionAlpha(1, 0, 78, 5);

			motion.SetMotionAlpha(0, 0, 93, 5);
			motion.SetMotionAlpha(1, 0, 98, 5);

			motion.SetMotionAlpha(0, 0, 131, 3);
			motion.SetMotionAlpha(1, 0, 134, 3);
			motion.SetMotionAlpha(0, 0, 137, 3);
			motion.SetMotionAlpha(1, 0, 140, 3);
			motion.SetMotionAlpha(0, 0, 143, 3);
			motion.SetMotionAlpha(1, 0, 146, 3);

			motion.SetMotionAlpha(0, 0, 161, 30);

			// The left pipe images share one length (60) and the same keyframe starts, and the
			// right pair does the same with 96. Each pipe's two images therefore move together and
			// return to their init offsets, for example (50, 64) for gc_pipe_l_2.
			motion = GMotion.New(_bm_pipe_l_1, 60, false);
			motion.isRepeat = true;
			motion.SetMotionXY(4, 6, 0, 36, 10);
			motion.SetMotionXY(0, 0, 0, 46, 10);

			motion = GMotion.New(_bm_pipe_l_2, 60, false);
			motion.isRepeat = true;
			motion.SetMotionXY(45, 58, 0, 36, 10);
			motion.SetMotionXY(50, 64, 0, 46, 10);

			motion = GMotion.New(_bm_pipe_r_1, 96, false);
			motion.isRepeat = true;
			motion.SetMotionXY(5, 10, 0, 61, 15);
			motion.SetMotionXY(0, 0, 0, 81, 15);

			motion = GMotion.New(_bm_pipe_r_2, 96, false);
			motion.isRepeat = true;
			motion.SetMotionXY(44, 76, 0, 61, 15);
			motion.SetMotionXY(46, 81, 0, 81, 15);
		}
	}
}
