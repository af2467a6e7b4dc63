/*
 * Plays a battle-encounter banner as a frame-driven sequence of six steps. initWith builds a
 * parent sprite that rises from the bottom of the UI and holds two rotated pieces and a centre
 * image, and it schedules that rise. OnEnterFrame then counts frames in _cnt_frame and advances
 * _steps once each step's frame budget passes. Each step builds its sprites and motions once,
 * guarded by _step_has_init. The last step lays out the title words, shakes Stage.stage through
 * _motion_for_stage, starts a slider on this sprite and sets _has_complete, which stops all later
 * frame work.
 */
package com.melrelio.unleashed.thai.fl.quest.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.motion.GMotion;
import Gix.android.flash.motion.GMotionSlider;
import Gix.android.flash.motion.GMotionSound;

public class LTQPopBattle extends Sprite
{
	private Sprite _sp_mother;
	private Sprite _sp_c_l;
	private Sprite _sp_c_r;
	private String _title;
	/**
	 * Motion applied to Stage.stage itself in step 5; while it is non-null, Dispose must relocate
	 * the stage.
	 */
	private GMotion _motion_for_stage;
	
	/**
	 * ARGB colours used for the fill and the stroke of each title word.
	 */
	private final int _color_font = 0xfffe0036;
	private final int _color_stroke = 0xff35375f;
	
	private boolean _has_complete = false;
	/**
	 * Current step index, 0 to 5; _cnt_frame restarts at 0 and _step_has_init returns to false on
	 * every step change.
	 */
	private int _steps = 0;
	private boolean _step_has_init = false;
	private int _cnt_frame = 0;
	
	/**
	 * Replaced by the title's word count in step 5 before it is read.
	 */
	private int _text_length = 5;
	
	/**
	 * The constructor is private, so this factory is the only way to build an instance, and
	 * initWith has always run before the first frame.
	 */
	public static LTQPopBattle New(String sTitle)
	{
		LTQPopBattle rlt = new LTQPopBattle();
		rlt.initWith(sTitle);
		return rlt;
	}
	
	private LTQPopBattle()
	{
		
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		_sp_mother = null;
		_sp_c_l = null;
		_sp_c_r = null;
		// The stage motion exists only once step 5 has started; because it moves the stage's Y,
		// the stage is relocated after that motion is disposed.
		if (_motion_for_stage != null)
		{
			_motion_for_stage.Dispose();
			_motion_for_stage = null;
			Stage.stage.RelocateStageForAspectRatio();
		}
	}
	
	protected void initWith(String sTitle)
	{
		super.init();
		_title = sTitle;
		
		// Both sounds are prepared ahead of time so that the GMotionSound triggers in later steps
		// can play them.
		Stage.SoundPrepare("snd/crash.ogg", false);
		Stage.SoundPrepare("snd/low_slash.ogg", false);
		
		_sp_mother = Sprite.New_2();
		this.addChild(_sp_mother);
		// The parent starts one UI height down; its 13-frame motion brings Y to 0 over frames
		// 0–10, then jolts it to 2, -2 and 0 on frames 10, 11 and 12.
		_sp_mother.y = Stage.uiHeight;
		
		// Motion for mother
		GMotion motion = GMotion.New(_sp_mother, 13, false);
		motion.SetMotionY(0, -0.9f, 0, 10);
		motion.SetMotionY(2, -0.9f, 10, 1);
		motion.SetMotionY(-2, -0.9f, 11, 1);
		motion.SetMotionY(0, -0.9f, 12, 1);
		// Frame 10 matches the point where the rise ends and the jolt begins.
		GMotionSound.New(this, "snd/crash.ogg", false, 1, 10);
		
		
		Sprite sp;
		FLBitmap bm;
		
		// left motion
		sp = Sprite.New_2();
		bm = FLBitmap.NewWithFile("ui/encount/c_l.png", false);
		bm.SetXY(-189, -149);
		sp.addChild(bm);
		sp.SetXY(484, 261);
		// Both side pieces start rotated ±90 degrees; step 1 turns them back to 0.
		sp.rotation = -90;
		_sp_mother.addChild(sp);
		
		_sp_c_l = sp;
		
		// right motion
		sp = Sprite.New_2();
		bm = FLBitmap.NewWithFile("ui/encount/c_r.png", false);
		bm.SetXY(-52, -149);
		sp.addChild(bm);
		sp.SetXY(541, 261);
		sp.rotation = 90;
		_sp_mother.addChild(sp);
		
		_sp_c_r = sp;
		
		// Center image
		bm = FLBitmap.NewWithFile("ui/encount/c.png", false);
		bm.SetXY(462,223);
		_sp_mother.addChild(bm);
	}
	
	@Override
	public void OnEnterFrame()
	{
		super.OnEnterFrame();
		if (_isDisposed)
		{
			return;
		}
		
		if (_has_complete)
		{
			return;
		}
		
		
		_cnt_frame += 1;
		
		switch (_steps)
		{
			case 0:
				// Step 0 waits out the parent's 13-frame motion; the same pattern links each later
				// threshold to that step's motion length (21, 8, 26 plus extra frames).
				if (_cnt_frame > 13)
				{
					_cnt_frame = 0;
					_step_has_init = false;
					_steps = 1;
				}
				break;
			case 1:
				if (!_step_has_init)
				{
					_step_has_init = true;
					
					// Motion for two c objects
					GMotion motion = GMotion.New(_sp_c_l, 21, false);
					// Rotation reaches 0 by frame 8, and the crash sound is also set for frame 8;
					// after a drop to Y 303 over frames 13–16, the piece bounces on frames 16–19.
					motion.SetMotionRotation(0, -0.9f, 0, 8);
					motion.SetMotionY(303, -0.9f, 13, 3);
					motion.SetMotionY(300, 0, 16, 1);
					motion.SetMotionY(305, 0, 17, 1);
					motion.SetMotionY(302, 0, 18, 1);
					motion.SetMotionY(303, 0, 19, 1);
					
					motion = GMotion.New(_sp_c_r, 21, false);
					motion.SetMotionRotation(0, -0.9f, 0, 8);
					motion.SetMotionY(303, -0.9f, 13, 3);
					motion.SetMotionY(300, 0, 16, 1);
					motion.SetMotionY(305, 0, 17, 1);
					motion.SetMotionY(302, 0, 18, 1);
					motion.SetMotionY(303, 0, 19, 1);
					
					GMotionSound.New(this, "snd/crash.ogg", false, 1, 8);
				}
				
				if (_cnt_frame > 21)
				{
					_cnt_frame = 0;
					_step_has_init = false;
					_steps = 2;
				}
				break;
			case 2:
				if (!_step_has_init)
				{
					_step_has_init = true;
					
					Sprite.New_2();
					FLBitmap bm = FLBitmap.NewWithFile("ui/encount/c_b.png", false);
					bm.SetXY(458,260);
					// Inserting at index 0 puts the new bitmap behind everything already in the
					// parent; step 4 does the same with its four pieces.
					_sp_mother.addChildAt(bm, 0);
					
					bm.alpha = 0;
					
					GMotion motion = GMotion.New(bm, 8, false);
					motion.SetMotionAlpha(1, 0, 0, 1);
					
					motion.SetMotionY(160, 0, 0, 5);
					motion.SetMotionY(161, 0, 5, 1);
					motion.SetMotionY(159, 0, 6, 1);
					motion.SetMotionY(160, 0, 7, 1);
					
					GMotionSound.New(this, "snd/crash.ogg", false, 1, 5);
				}
				
				if (_cnt_frame > 8)
				{
					_cnt_frame = 0;
					_step_has_init = false;
					_steps = 3;
				}
				break;
			case 3:
				if (!_step_has_init)
				{
					_step_has_init = true;
					
					FLBitmap bm = FLBitmap.NewWithFile("ui/encount/cu_1.png", false);
					bm.SetXY(336, 309);
					_sp_mother.addChild(bm);
					bm.alpha = 0;
					// Starts at half brightness, and its motion returns it to full colour while it
					// fades in.
					bm.SetRGB(0.5f, 0.5f, 0.5f);
					
					GMotion motion = GMotion.New(bm, 8, false);
					motion.SetMotionAlpha(1, 0, 0, 1);
					motion.SetMotionColorRGB(1, 1, 1, 0);
				}

				if (_cnt_frame > 8)
				{
					_cnt_frame = 0;
					_step_has_init = false;
					_steps = 4;
				}
				break;
			case 4:
				if (!_step_has_init)
				{
					_step_has_init = true;
					
					Sprite sp;
					FLBitmap bm;
					
					sp = Sprite.New_2();
					bm = FLBitmap.NewWithFile("ui/encount/l_b.png", false);
					bm.SetXY(-199,0);
					sp.addChild(bm);
					sp.SetXY(587,345);
					sp.rotation = 37;
					// Each of the four pieces fades in and jitters its X over frames 0–8, turns to
					// rotation 0 over frames 15–20, then shakes in Y over frames 20–25.
					_sp_mother.addChildAt(sp, 0);
					
					sp.alpha = 0;
					
					GMotion motion = GMotion.New(sp, 26, false);
					motion.SetMotionAlpha(1, 0, 0, 5);
					motion.SetMotionX(417, 0, 0, 5);
					motion.SetMotionX(419, 0, 5, 1);
					motion.SetMotionX(415, 0, 6, 1);
					motion.SetMotionX(417, 0, 7, 1);
					motion.SetMotionRotation(0, 0, 15, 5);
					
					motion.SetMotionY(347, 0, 20, 1);
					motion.SetMotionY(343, 0, 21, 1);
					motion.SetMotionY(347, 0, 22, 1);
					motion.SetMotionY(343, 0, 23, 1);
					motion.SetMotionY(345, 0, 24, 1);
					
					sp = Sprite.New_2();
					bm = FLBitmap.NewWithFile("ui/encount/l_t.png", false);
					bm.SetXY(-186, -217);
					sp.addChild(bm);
					sp.SetXY(557,290);
					sp.rotation = -44;
					_sp_mother.addChildAt(sp, 0);
					
					sp.alpha = 0;
					
					motion = GMotion.New(sp, 26, false);
					motion.SetMotionAlpha(1, 0, 0, 5);
					motion.SetMotionX(387, 0, 0, 5);
					motion.SetMotionX(389, 0, 5, 1);
					motion.SetMotionX(385, 0, 6, 1);
					motion.SetMotionX(387, 0, 7, 1);
					motion.SetMotionRotation(0, 0, 15, 5);
					
					motion.SetMotionY(292, 0, 20, 1);
					motion.SetMotionY(288, 0, 21, 1);
					motion.SetMotionY(292, 0, 22, 1);
					motion.SetMotionY(288, 0, 23, 1);
					motion.SetMotionY(290, 0, 24, 1);
					
					sp = Sprite.New_2();
					bm = FLBitmap.NewWithFile("ui/encount/r_b.png", false);
					bm.SetXY(0, 0);
					sp.addChild(bm);
					sp.SetXY(437,345);
					sp.rotation = -37;
					_sp_mother.addChildAt(sp, 0);
					
					sp.alpha = 0;
					
					motion = GMotion.New(sp, 26, false);
					motion.SetMotionAlpha(1, 0, 0, 5);
					motion.SetMotionX(607, 0, 0, 5);
					motion.SetMotionX(609, 0, 5, 1);
					motion.SetMotionX(605, 0, 6, 1);
					motion.SetMotionX(607, 0, 7, 1);
					motion.SetMotionRotation(0, 0, 15, 5);
					
					motion.SetMotionY(347, 0, 20, 1);
					motion.SetMotionY(343, 0, 21, 1);
					motion.SetMotionY(347, 0, 22, 1);
					motion.SetMotionY(343, 0, 23, 1);
					motion.SetMotionY(345, 0, 24, 1);
					
					sp = Sprite.New_2();
					bm = FLBitmap.NewWithFile("ui/encount/r_t.png", false);
					bm.SetXY(0, -217);
					sp.addChild(bm);
					sp.SetXY(467,290);
					sp.rotation = 44;
					_sp_mother.addChildAt(sp, 0);
					
					sp.alpha = 0;
					
					motion = GMotion.New(sp, 26, false);
					motion.SetMotionAlpha(1, 0, 0, 5);
					motion.SetMotionX(637, 0, 0, 5);
					motion.SetMotionX(639, 0, 5, 1);
					motion.SetMotionX(635, 0, 6, 1);
					motion.SetMotionX(637, 0, 7, 1);
					motion.SetMotionRotation(0, 0, 15, 5);
					
					motion.SetMotionY(292, 0, 20, 1);
					motion.SetMotionY(288, 0, 21, 1);
					motion.SetMotionY(292, 0, 22, 1);
					motion.SetMotionY(288, 0, 23, 1);
					motion.SetMotionY(290, 0, 24, 1);
					
					// The two slash sounds on frames 1 and 15 line up with the fade-in and the
					// start of the rotation.
					GMotionSound.New(this, "snd/low_slash.ogg", false, 1, 1);
					GMotionSound.New(this, "snd/low_slash.ogg", false, 1, 15);
				}

				if (_cnt_frame > 31)
				{
					_cnt_frame = 0;
					_step_has_init = false;
					_steps = 5;
				}
				break;
			case 5:
				if (!_step_has_init)
				{
					_step_has_init = true;
					Sprite sp = Sprite.New_2();
					String sText = _title;
					// Words are split on single spaces; a null title throws here, and an empty
					// title yields one empty word.
					String[] arr_string = sText.split(" ");
					
					final int iLen = arr_string.length;
					
					_text_length = iLen;
					
					TextField tf;
					TextField[] arr_tf = new TextField[iLen];
					String s;
					float f_size_total = 0;
					
					for (int i = 0; i < iLen; i++)
					{
						s = arr_string[i];
						tf = TextField.NewWith(0, 0, null, 1, 34, _color_font);
						tf.EnableStroke(4, _color_stroke);
						tf.SetText(s);
						// Eight pixels are taken off each word's width, so neighbouring stroked
						// words overlap by that much.
						f_size_total += (float)(tf.width - 8);
						arr_tf[i] = tf;
					}
					
					// Centres the row in a 512-wide band around 0; for example, widths 108 and 88
					// give a total of 180, so f_last = -90 and the row spans -90 to 90.
					float f_last = -256 + (512 - f_size_total) / 2;
					
					// Length is 3 frames per word plus 28, so the last word's 20 shake frames
					// (3·(n−1)+5 to 3n+21) fit inside it.
					_motion_for_stage = GMotion.New(Stage.stage, _text_length * 3 + 5 + 20 + 1 + 2, false);
					
					for (int i = 0; i < iLen; i++)
					{
						tf = arr_tf[i];
						// The text is centred on its wrapper so that the scale from 8 down to 1
						// shrinks toward the word's centre; continuing the example, the first
						// wrapper sits at -36 and the second at 54.
						tf.SetXY(tf.width / 2 * -1, -18);
						Sprite sp_for_text = Sprite.New_2();
						sp_for_text.addChild(tf);
						sp_for_text.SetXY(tf.width / 2 + f_last, 0);
						sp.addChild(sp_for_text);
						
						f_last += tf.width - 8;
						
						sp_for_text.alpha = 0;
						sp_for_text.SetScales(8);
						
						GMotion motion = GMotion.New(sp_for_text, 5, false);
						motion.SetMotionAlpha(1, 0, 0, 1);
						motion.SetMotionScales(1, 0);
						// Words appear one after another, 3 frames apart.
						motion.SetDelay(i * 3);
						
						for (int iv = 0; iv < 20; iv++)
						{
							// Amplitude falls from 4 to 1 and its sign flips every frame: iv 0
							// gives -4, iv 1 gives 3.8, iv 16 gives 0.8, which is raised to 1 and
							// becomes -1.
							float f_v_count = (20 - iv) / 20.0f * 4;
							if (f_v_count < 1)
							{
								f_v_count = 1;
							}
							if (iv % 2 == 0)
							{
								f_v_count *= -1;
							}
							
							// The shake for word i starts 5 frames after its appear delay, the
							// same frame as its crash sound.
							int i_frame_vib = i * 3 + 5 + iv;
							_motion_for_stage.SetMotionY(Stage.stage.GetYForAspectRatio() + f_v_count, 0, i_frame_vib, 1);
						}
						
						GMotionSound.New(this, "snd/crash.ogg", false, 1, i * 3 + 5);
						
						// Puts the stage back at its aspect-ratio Y on the motion's final frame,
						// so the shake ends with no offset.
						_motion_for_stage.SetMotionY(Stage.stage.GetYForAspectRatio(), 0, _motion_for_stage.max_frame() - 1, 1);
					}
					
					sp.SetXY(512, 352);
					_sp_mother.addChild(sp);
				}
				// With 3 words this passes on frame 12; once _has_complete is set, OnEnterFrame
				// returns early, so this branch runs only once.
				if (_cnt_frame > _text_length + 3 + 5)
				{
					GMotionSlider motion_s = GMotionSlider.New(this, true, 0.2f, 30, false);
					motion_s.SetMotionY(103);
					motion_s.SetDelay(10);
					
					_has_complete = true;
				}
				break;
		}
	}

}
