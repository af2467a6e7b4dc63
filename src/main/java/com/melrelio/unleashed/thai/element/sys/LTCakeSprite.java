/*
 * Shows one cake image as a sprite and lays groups of cakes out across the stage. New calls init
 * before SetImageCake, because init builds the layers this → _sp_chr_ani → _sp_chr that
 * SetImageCake fills with the bitmap from LTImageCake. GetCakeSpritesEncounter spreads several
 * cakes across the stage and shrinks those farther from the center. DisplayAppearAnimate drives
 * _sp_chr_ani through a GMotion. One motion is held at a time: CreateNewChrMotion replaces it, and
 * the motion's OnDispose event clears it.
 */
package com.melrelio.unleashed.thai.element.sys;

import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.EventManager;
import Gix.android.flash.motion.GMotion;
import Gix.android.flash.motion.GMotionSound;

import java.util.ArrayList;

public class LTCakeSprite extends Sprite {

	private long _cd_cake;
    protected FLBitmapGixCake _chr;
    protected Sprite _sp_chr;
    protected Sprite _sp_chr_ani;
    protected GMotion _motion;
    
    protected float _x_sp_chr;
    protected float _y_sp_chr;
    
    

	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// クラス作成
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static LTCakeSprite New(LTImageCake cake){
		LTCakeSprite rlt = null;
		if(cake == null){return rlt;}
		rlt = new LTCakeSprite();
		rlt.init();
		rlt.SetImageCake(cake);
		return rlt;
	}
	
	protected LTCakeSprite(){
		
    }

	/**
	 * Cakes are first given evenly spaced slots at width/(n+1) steps. For three cakes on a
	 * 720-wide stage, the center is 360 and the step is 180, so the slots are 180, 360 and 540.
	 */
	public static ArrayList<LTCakeSprite> GetCakeSpritesEncounter(ArrayList<LTImageCake> arr_cake){
		ArrayList<LTCakeSprite> rlt = new ArrayList<LTCakeSprite>();
		int iLen = arr_cake.size();
		if(iLen < 1){
			return rlt;
		}
		float f_center;
		float fTermX;
		float[] arr_x = new float[iLen];
		float[] arr_y = new float[iLen];
		float[] arr_scaleX = new float[iLen];
		float[] arr_scaleY = new float[iLen];
		
		f_center = Stage.uiWidth / 2;
		fTermX = Stage.uiWidth / (iLen + 1);
		int i;
		for(i=0; i<iLen; i++){
			arr_x[i] = (float)(i + 1) * fTermX;
			// Pushes each slot 10% farther from the center. In the three-cake example, 180 becomes
			// 162 and 540 becomes 558, while 360 stays put.
			arr_x[i] = (arr_x[i] - f_center) * 1.1f + f_center;
			// Scale drops by up to 0.3 with distance from the center. A slot at 162 is 198 from
			// the center, so its scale is 1 − 198/360·0.3 = 0.835.
			arr_scaleX[i] = 1.0f - (float)Math.abs(arr_x[i] - f_center) / f_center * 0.3f;
			arr_scaleY[i] = arr_scaleX[i];
			// Every cake shares one height, 50 above the vertical middle of the stage.
			arr_y[i] = Stage.uiHeight / 2 - 50;
		}
		
		
		// display order of the positions, center-out
		int[] arr_idx = null;
		// arr_idx[i] is the slot given to cake i. With four cakes, the first two cakes take the
		// inner slots 1 and 2. With five cakes, the first cake takes the center slot 2 and the
		// next two fill leftward.
		switch(iLen){
			case 1:
				arr_idx = new int[1];
				arr_idx[0] = 0;
				break;
			case 2:
				arr_idx = new int[2];
				arr_idx[0] = 0;
				arr_idx[1] = 1;
				break;
			case 3:
				arr_idx = new int[3];
				arr_idx[0] = 0;
				arr_idx[1] = 1;
				arr_idx[2] = 2;
				break;
			case 4:
				arr_idx = new int[4];
				arr_idx[0] = 1;
				arr_idx[1] = 2;
				arr_idx[2] = 0;
				arr_idx[3] = 3;
				break;
			case 5:
				arr_idx = new int[5];
				arr_idx[0] = 2;
				arr_idx[1] = 1;
				arr_idx[2] = 0;
				arr_idx[3] = 3;
				arr_idx[4] = 4;
				break;
		}
		
		
		for(i=0; i<iLen && i < 5; i++){
			int idx = arr_idx[i];
			LTImageCake cake = arr_cake.get(i);
			LTCakeSprite sp_cake = LTCakeSprite.New(cake);
			sp_cake.x = arr_x[idx];
			sp_cake.y = arr_y[idx];
			sp_cake.scaleX = arr_scaleX[idx];
			sp_cake.scaleY = arr_scaleY[idx];	
			rlt.add(sp_cake);
		}
		return rlt;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// アクセサ
	/////////////////////////////////////////////////////////////////////////////////////////////////
	
	public long cd_cake(){return _cd_cake;}
	public FLBitmapGixCake GetGixCake(){return _chr;}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// 機能
	/////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public GMotion CreateNewChrMotion(int frameCount){
		// Returns null once the sprite is disposed; DisplayAppearAnimate checks for this null.
		if(_isDisposed){return null;}
		 
		// The old motion's listener is detached before the motion is disposed, so that disposal
		// does not reach EFOnDisposeMotion.
		if(_motion != null){
			_eventManager.RemoveEventListener(_motion);
			_motion.Dispose();
			_motion = null;
		}
		_motion = GMotion.New(_sp_chr_ani, frameCount, false);
		_eventManager.AddEventListener(_motion, "OnDispose",EFOnDisposeMotion);
		
		return _motion;
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// イベント
	/////////////////////////////////////////////////////////////////////////////////////////////////
	
private EventFunction EFOnDisposeMotion = new EventFunction() {	
		
		@Override
		public void OnEvent(Event e) {
			// When the motion disposes itself, the reference is dropped, so a later
			// CreateNewChrMotion does not dispose that motion a second time.
			_eventManager.RemoveEventListener(e.currentTarget);
			_motion = null;
			
			
		}
		
       
};
	
	
	
	@Override
	public void Dispose() {
		super.Dispose();
		_chr = null;
		_sp_chr = null;
		_motion = null;
		EFOnDisposeMotion = null;
	}
	
	
	@Override
	protected void init(){
		super.init();
		this.EnableEventManager();
		
		_sp_chr_ani = Sprite.New_2();
		this.addChild(_sp_chr_ani);

		// The offsets are integer halves of the standard size, −256 and −323 (647 / −2 truncates).
		// They center the cake on the origin of _sp_chr_ani, so the scale and colour motions act
		// around that center.
		_x_sp_chr = LTImageCake.STANDARD_W / -2;
		_y_sp_chr = LTImageCake.STANDARD_H / -2;

		_sp_chr = Sprite.New_2();
		_sp_chr.x = _x_sp_chr;
		_sp_chr.y = _y_sp_chr;
		_sp_chr.width = LTImageCake.STANDARD_W;
		_sp_chr.height = LTImageCake.STANDARD_H;

		_sp_chr_ani.addChild(_sp_chr);

	}

	
	/**
	 * cakeData must be non-null, and init must already have created _sp_chr.
	 */
	public void SetImageCake(LTImageCake cakeData){
		_cd_cake = cakeData.cd_cake;
		FLBitmapGixCake chrImage = cakeData.CreateBitmapCake();
		_sp_chr.addChild(chrImage);
		_chr = chrImage;
	}

	public void SetTouchEnable(boolean b){

		if(_sp_chr_ani != null){
			_sp_chr_ani.touchEnabled = b;
		}

	}
	
	public void DisplayAppearAnimate(int iDelay){
		if(_sp_chr_ani == null){return;}


		// The layer starts fully transparent, white-tinted and 10% oversized, ready for the
		// motions below.
		_sp_chr_ani.visible(true);
		_sp_chr_ani.alpha = 0.0f;
		_sp_chr_ani.scaleX = 1.1f;
		_sp_chr_ani.scaleY = 1.1f;	
		_sp_chr_ani.SetRGB(1, 1, 1);


		// Each step below is offset by iDelay, so the whole appearance shifts later as a unit. The
		// motion length iDelay + 50 also reaches the accel reserved at iDelay + 50.
		GMotion motion = CreateNewChrMotion(iDelay + 50);
		if(motion == null){return;}

		
		motion.SetMotionScaleX(1.0f, 0.5f, iDelay + 0, 10);
		motion.SetMotionScaleY(1.0f, 0.5f, iDelay + 0, 10);
		motion.SetMotionAlpha(1.0f, 0.1f, iDelay + 0, 20);
		// The first colour call pushes the RGB multipliers above 1 to brighten the cake. The
		// second call, starting 25 frames after iDelay, returns them to 1.
		motion.SetMotionColorRGB(2.0f, 2.5f, 3.0f, 0.2f, iDelay + 0, 10);
		motion.SetMotionColorRGB(1.0f, 1.0f, 1.0f, 0, iDelay + 25, 20);
		
		if(_chr != null){
			_chr.ReserveMotionAccel(FLBitmapGixCake.CakeMotionAccel.New(0.0f, -200.0f, 1.0f, iDelay + 50));
		}
		
		GMotionSound.New(this, "snd/nox_appear.ogg", true, 0.3f,iDelay);
		

	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
		// override
		/////////////////////////////////////////////////////////////////////////////////////////////////  
		@Override
		public void OnEnterFrame(){
			super.OnEnterFrame();
			
			
			
		}
	
	
	
	
}
