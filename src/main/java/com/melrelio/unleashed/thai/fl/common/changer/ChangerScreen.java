/*
 * Plays a screen transition: init slides two side panels, two rotated pivot pieces and a centre
 * badge in from 630 px offscreen and starts a sound. OnEnterFrame then drives a frame-counted
 * state machine. Step 0 shakes the stage, spins the pivots, disposes the previous screen and
 * dispatches EVENT_CHANGE_READY. Step 1 waits for a caller to set isNextScreenHasReady. Step 2
 * slides everything back out and disposes this object 30 frames later.
 */
package com.melrelio.unleashed.thai.fl.common.changer;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.EventDispatcher;
import Gix.android.flash.motion.GMotion;
import Gix.android.flash.motion.GMotionSlider;
import Gix.android.flash.motion.GMotionSound;
import Gix.android.flash.motion.GMotionVibrate;

public class ChangerScreen extends Sprite {
	
	public static ChangerScreen New(EventDispatcher prev) {
		final ChangerScreen rlt = new ChangerScreen();
		rlt.init(prev);
		return (rlt);
	}

	private ChangerScreen() {};
	
	/**
	 * Dispatched once, after the previous screen has been disposed.
	 */
	public final String EVENT_CHANGE_READY = "OnChangeReady";
	
	/**
	 * Screen being replaced; it is disposed at frame 35 of step 0 or in Dispose, whichever comes
	 * first, and nulled so it is disposed only once.
	 */
	private EventDispatcher _prev;
	
	public Object next;
	
	private Sprite _sp_left;
	private Sprite _sp_right;
	
	private Sprite _sp_center;
	private Sprite _sp_center_left;
	private Sprite _sp_center_right;
	
	/**
	 * Horizontal travel of every slide; each piece starts and ends this far off its resting x.
	 */
	private final int X_MOVE_SIZE = 630;
	private final int X_CENTER_ROTATE = 512;
	private final int Y_CENTER_ROTATE = 323;
	
	/**
	 * Phase: 0 opening, 1 waiting for the next screen, 2 closing; it only moves forward.
	 */
	private int _step = 0;
	
	@Override
	public void Dispose() {
		super.Dispose();
		if (_prev != null) _prev.Dispose();
		_prev = null;
		_sp_left = null;
		_sp_right = null;
		_sp_center_left = null;
		_sp_center_right = null;
		_sp_center = null;
		next = null;
	}
	
	protected void init(EventDispatcher prev) {
		
		super.init();
		
		_prev = prev;
		
		Sprite sp;
		FLBitmap bm;
		
		// [OF] SLIDER RIGHT
		sp = Sprite.New_2();
		addChild(sp);
		bm = FLBitmap.NewWithFile("ui/common/screen_change/r.png", true);
		bm.SetXY(484, 0);
		sp.addChild(bm);
		
		sp.SetXY(X_MOVE_SIZE, 0);
		_sp_right = sp;
				
		// [OF] SLIDER LEFT
		sp = Sprite.New_2();
		addChild(sp);
		bm = FLBitmap.NewWithFile("ui/common/screen_change/l.png", true);
		bm.SetXY(-10, 0);
		sp.addChild(bm);
		
		sp.SetXY(-X_MOVE_SIZE, 0);
		_sp_left = sp;
		
		// [OF] CENTER ROTATE LEFT
		sp = Sprite.New_2();
		// The pivot sprite sits at the rotation centre (x 512 shifted by the 630 travel, y 323),
		// and the bitmap is offset by roughly its half size so it turns around that point.
		sp.SetXY(512-630, Y_CENTER_ROTATE);
		addChild(sp);
		sp.rotation = 30F;
		bm = FLBitmap.NewWithFile("ui/common/screen_change/c_l.png", true);
		bm.SetXY(-151, -153);
		sp.addChild(bm);
		_sp_center_left = sp;
		
		// [OF] CENTER ROTATE RIGHT
		sp = Sprite.New_2();
		sp.SetXY(512+630, Y_CENTER_ROTATE);
		addChild(sp);
		sp.rotation = 30F;
		bm = FLBitmap.NewWithFile("ui/common/screen_change/c_r.png", true);
		bm.SetXY(1, -153);
		sp.addChild(bm);
		_sp_center_right = sp;
		
		// [OF] CENTER
		sp = Sprite.New_2();
		addChild(sp);
		bm = FLBitmap.NewWithFile("ui/common/screen_change/c.png", true);
		bm.SetXY(444, 256);
		sp.addChild(bm);
		
		// The badge starts at -630 and slides to x 0.
		sp.SetXY(-630, 0);
		_sp_center = sp;
		
		//////////////////////////////////////////////////////////////////
		
		// [ON] SLIDE IN
		
		GMotionSlider motion_s;
		// All five slides start together: sides and badge go to x 0, pivots go to x 512.
		motion_s = GMotionSlider.New(_sp_left, false, 0.4F, 15, false);
		motion_s.SetMotionX(0);
		motion_s = GMotionSlider.New(_sp_right, false, 0.4F, 15, false);
		motion_s.SetMotionX(0);
		
		motion_s = GMotionSlider.New(_sp_center_left, false, 0.4F, 15, false);
		motion_s.SetMotionX(512);
		motion_s = GMotionSlider.New(_sp_center_right, false, 0.4F, 15, false);
		motion_s.SetMotionX(512);
		motion_s = GMotionSlider.New(_sp_center, false, 0.4F, 15, false);
		motion_s.SetMotionX(0);
		
		//////////////////////////////////////////////////////////////////
		
		// [ON] SOUND
		
		GMotionSound.New(
			this, "snd/sfx_screen_change.ogg", true, 1.0F, 15);
		
	}
	
	/**
	 * Set by outside code; step 1 polls it every frame.
	 */
	public boolean isNextScreenHasReady = false;
	
	private int _frameCount_prev = 0;
	private int _frameCount_next = 0;
	
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		switch (_step) {
			case 0:
				// [ON] SCREEN OPENING
				_frameCount_prev ++;
				// Counts from the first frame after creation: vibration at 16, spin to 270 degrees
				// at 25, handoff at 35.
				if (_frameCount_prev == 16) {
					
					GMotionVibrate.New(Stage.stage, true, 10.0F, 10);
					
				} else if (_frameCount_prev == 25) {
					
					GMotion.New(_sp_center_left, 8, false).SetMotionRotation(270F, 1.2F);
					GMotion.New(_sp_center_right, 8, false).SetMotionRotation(270F, 1.2F);
					
				} else if (_frameCount_prev == 35) {
					// The previous screen is gone before the ready event fires; nulling it stops
					// Dispose from disposing it again.
					if (_prev != null) _prev.Dispose();
					_prev = null;
					dispatchEvent(EVENT_CHANGE_READY);
					// Leaving step 0 ensures the ready event fires only once.
					_step = 1;
				}
				break;
			case 1:
				// Until the flag is set nothing happens, so the transition stays in step 1
				// indefinitely.
				if (isNextScreenHasReady) {
					
					// 390 is a full turn plus the 30 degree start angle.
					GMotion.New(_sp_center_left, 5, false).SetMotionRotation(390F, 1.5F);
					GMotion.New(_sp_center_right, 5, false).SetMotionRotation(390F, 1.5F);
					
					GMotionSlider motion_s;
					
					// Each closing slide is delayed by 7 via SetDelay and sends its piece back to
					// its starting x.
					motion_s = GMotionSlider.New(_sp_left, false, 0.5F, 20, false);
					motion_s.SetDelay(7);
					motion_s.SetMotionX(-630);
					
					motion_s = GMotionSlider.New(_sp_right, false, 0.5F, 20, false);
					motion_s.SetDelay(7);
					motion_s.SetMotionX(630);
					
					motion_s = GMotionSlider.New(_sp_center_left, false, 0.5F, 20, false);
					motion_s.SetDelay(7);
					motion_s.SetMotionX(512-630);
					
					motion_s = GMotionSlider.New(_sp_center_right, false, 0.5F, 20, false);
					motion_s.SetDelay(7);
					motion_s.SetMotionX(512+630);
					
					motion_s = GMotionSlider.New(_sp_center, false, 0.5F, 20, false);
					motion_s.SetDelay(7);
					// Unlike its -630 start, the badge leaves to the right at +630.
					motion_s.SetMotionX(630);
					
					_step = 2;
				}
				break;
			case 2:
				// [ON] SCREEN CLOSING
				_frameCount_next ++;
				// Dispose also clears every sprite reference and next.
				if (_frameCount_next == 30) {
					Dispose();
				}
				break;
		}
	}
}
