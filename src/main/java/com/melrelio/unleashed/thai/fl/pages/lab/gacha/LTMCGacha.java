/*
 * Plays a three-stage gacha reveal animation on layered bitmaps and signals when it finishes.
 * StartAnimate resets the layers and starts shake motions. When the motion on _g_1_t is disposed,
 * a second stage fades the _sp_g_1 group out and brings in _g_2, then _g_3. When the _g_3 motion
 * is disposed, a white-light movie is added to the global stage, and when that effect's motion is
 * disposed the layers are reset and EVENT_ANI_END is dispatched. Each stage is chained by a
 * listener that removes itself from the event manager before starting the next stage.
 */
package com.melrelio.unleashed.thai.fl.pages.lab.gacha;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.MovieBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.android.opengles.Texture;

public class LTMCGacha extends Sprite{
	
	/**
	 * Dispatched on this sprite once the last stage ends, so its owner knows the reveal is over.
	 */
	public static String EVENT_ANI_END = "OnAniEnd";
	
	/**
	 * Returns the same kind of object as New, typed as a plain Sprite for callers that only need
	 * the base type.
	 */
	public static Sprite NewSprite(){
		return New();
	}
	
	/**
	 * The constructor is private, so this is how an instance is built; init must run here so the
	 * layers exist before StartAnimate is called.
	 */
	public static LTMCGacha New(){
		LTMCGacha rlt = new LTMCGacha();
		rlt.init();
		return rlt;
	}
	
	/**
	 * The _g_1_ layers sit inside _sp_g_1 so they fade out together, while _g_2 and _g_3 are
	 * direct children of this sprite.
	 */
	private FLBitmap _g_1_b_b, _g_1_b_f, _g_1_l_1, _g_1_l_2, _g_1_r_1, _g_1_r_2, _g_1_t, _g_2, _g_3;
	
	private Sprite _sp_g_1;
	
	private LTMCGacha(){}
	
	@Override
	public void Dispose(){
		super.Dispose();
		
		// Clearing the listener fields drops the anonymous classes that hold a reference back to
		// this sprite.
		EFOnDisposeAni1st = null;
		EFOnDisposeAni2nd = null;
	}
	
	@Override
	protected void init(){
		super.init();
		
		// The chained stages register their listeners through _eventManager, which this call
		// enables.
		EnableEventManager();
		
		_sp_g_1 = Sprite.New_2();
		addChild(_sp_g_1);
		
		// Children are added in this order so that later ones draw above earlier ones.
		_g_1_r_1 = FLBitmap.NewWithFile("ui/gacha/g_1_r_1.png", false);
		_sp_g_1.addChild(_g_1_r_1);
		
		_g_1_l_1 = FLBitmap.NewWithFile("ui/gacha/g_1_l_1.png", false);
		_sp_g_1.addChild(_g_1_l_1);
		
		_g_1_r_2 = FLBitmap.NewWithFile("ui/gacha/g_1_r_2.png", false);
		_sp_g_1.addChild(_g_1_r_2);
		
		_g_1_l_2 = FLBitmap.NewWithFile("ui/gacha/g_1_l_2.png", false);
		_sp_g_1.addChild(_g_1_l_2);
		
		_g_1_b_b = FLBitmap.NewWithFile("ui/gacha/g_1_b_b.png", false);
		_sp_g_1.addChild(_g_1_b_b);
		
		_g_1_t = FLBitmap.NewWithFile("ui/gacha/g_1_t.png", false);
		_sp_g_1.addChild(_g_1_t);
		
		_g_1_b_f = FLBitmap.NewWithFile("ui/gacha/g_1_b_f.png", false);
		_sp_g_1.addChild(_g_1_b_f);
		
		_g_2 = FLBitmap.NewWithFile("ui/gacha/g_2.png", false);
		addChild(_g_2);
		// _g_2 and _g_3 start hidden and become visible only in the second stage.
		_g_2.alpha = 0;
		
		_g_3 = FLBitmap.NewWithFile("ui/gacha/g_3.png", false);
		addChild(_g_3);
		_g_3.alpha = 0;
	}
	
	/**
	 * Called both before the animation starts and after its last stage, so a replay always begins
	 * from the same positions and alphas.
	 */
	private void ResetAnimate(){
		_sp_g_1.alpha = 1;
		_g_2.alpha = 0;
		_g_3.alpha = 0;
		_g_1_r_1.SetXY(0,0);
		_g_1_l_1.SetXY(0,0);
		_g_1_r_2.SetXY(0,0);
		_g_1_l_2.SetXY(0,0);
		_g_1_b_b.SetXY(0,0);
		_g_1_t.SetXY(0,0);
		_g_1_b_f.SetXY(0,0);
	}
	
	public void StartAnimate(){
		ResetAnimate();
		
		GMotion gm;

		gm = GMotion.New(_g_1_r_2, 10, false);
		gm.SetMotionXY(0, -5, 0.9f, 0, 5);
		
		gm = GMotion.New(_g_1_l_2, 10, false);
		gm.SetMotionXY(0, -5, 0.9f, 0, 5);
		
		
		gm = GMotion.New(_g_1_r_1, 10, false);
		gm.SetMotionXY(0, 10, 0.9f, 0, 5);
		gm.SetMotionXY(0, 8, 0.9f, 5, 1);
		gm.SetMotionXY(0, 10, 0.9f, 6, 1);
		
		gm = GMotion.New(_g_1_l_1, 10, false);
		gm.SetMotionXY(0, 10, 0.9f, 0, 5);
		gm.SetMotionXY(0, 8, 0.9f, 5, 1);
		gm.SetMotionXY(0, 10, 0.9f, 6, 1);
		
		// Only this 30-frame motion is listened to, so the next stage starts when it is disposed,
		// not when the shorter motions above end.
		gm = GMotion.New(_g_1_t, 30, false);
		gm.SetMotionXY(17, 23, 0.9f, 0, 3);
		gm.SetMotionXY(16, 22, 0.9f, 3, 1);
		gm.SetMotionXY(17, 23, 0.9f, 4, 1);
		gm.SetMotionXY(16, 22, 0.9f, 5, 1);
		gm.SetMotionXY(17, 23, 0.9f, 6, 1);
		_eventManager.AddEventListener(gm, Event.EVENT_DISPOSE, EFOnDisposeAni1st);
	}
	
	private EventFunction EFOnDisposeAni1st = new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			// Removing the listener first keeps the stage from running twice for the same motion.
			_eventManager.RemoveEventListener(e.currentTarget);
			
			GMotion gm;
			gm = GMotion.New(_sp_g_1, 30, false);
			gm.SetMotionAlpha(0, 0, 0, 5);
			gm = GMotion.New(_g_2, 30, false);
			gm.SetMotionAlpha(1, 0, 0, 2);
			gm.SetMotionAlpha(0, 0, 5, 5);
			gm = GMotion.New(_g_3, 30, false);
			gm.SetMotionAlpha(1, 0, 5, 2);
			// Only the _g_3 motion gates the next stage.
			_eventManager.AddEventListener(gm, Event.EVENT_DISPOSE, EFOnDisposeAni2nd);
		}
	};
	
	private EventFunction EFOnDisposeAni2nd = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			OnDisposeAni2nd();
		}
	};
	
	private void OnDisposeAni2nd(){
		MovieBitmap mc = MovieBitmap.New_4();
		mc.init();
		mc.SetTexture(Texture.Create("ui/gacha/eff_white_light.png", false), 300, 190, 3, 5, 15);
		mc.SetXY(50, -40);
		mc.gotoAndPlay(1);
		mc.SetScales(3.4133f);
		// The effect is parented to the global stage rather than to this sprite.
		Stage.stage.addChild(mc);
		
		// This motion's dispose marks the end of the light effect, and the final stage waits on
		// it.
		GMotion gm = GMotion.New(mc, 15, true);
		_eventManager.AddEventListener(gm, Event.EVENT_DISPOSE, EFOnDisposeAni3rd);
	}
	
	private EventFunction EFOnDisposeAni3rd = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			OnDisposeAni3rd();
		}
	};
	
	private void OnDisposeAni3rd(){
		// Resetting before the dispatch lets a listener restart the animation at once from the
		// initial state.
		ResetAnimate();
		dispatchEvent(EVENT_ANI_END);
	}
}
