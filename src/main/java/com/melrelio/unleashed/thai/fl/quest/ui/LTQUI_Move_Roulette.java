/*
 * Shows a dice roulette that slides in and offers go and cancel buttons, which only hide
 * themselves and raise events. Once StartRoll is called with a face, the roulette spins a needle
 * to that face's angle. OnEnterFrame then steps the needle each frame until it nears the target
 * angle, snaps it there, waits a delay and raises the roll-end event. A full-screen tap reaches
 * the same end sooner through EndRoll. The rolling, roll-end and prepare-dispose flags decide what
 * each frame does.
 */
package com.melrelio.unleashed.thai.fl.quest.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.util.GArray;

import com.melrelio.unleashed.thai.fl.common.button.ButtonPlayBrown;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LTQUI_Move_Roulette extends Sprite {

	static public Sprite New_2 (){
		return New ();
	}
	
	static public LTQUI_Move_Roulette New (){
		LTQUI_Move_Roulette rlt = new LTQUI_Move_Roulette ();
		rlt.init ();
		return rlt;
	}


	public String			EVENT_ROLL_GO=		"OnRollGO";
	public String			EVENT_ROLL_END=		"OnRollEnd";
	public String			EVENT_CANCEL=		"OnCancel";

	
	private int[]			_dices;
	private float[]			_angles;
	private float			_target_angle;
	
	private Sprite			_sp_needle;
	
	private boolean			_isRolling;
	private int				_count_roll=0;
	private int				_delaycount_dispose=0;
	private boolean			_isRollEnd=false;
	private boolean			_isPrepareDispose=false;
	
	private SimpleButton	_btn_go;
	private SimpleButton	_btn_cancel;
	
	private LTQUI_Move_Roulette (){
		
	}

	@Override
	public void Dispose (){
		super.Dispose();
		
		_dices=null;
		_angles=null;
		_sp_needle=null;
		_btn_go=null;
		_btn_cancel=null;
		
		EFOnGo=null;
		EFOnCancel=null;
		EFOnClickQuick=null;
	}
	
	@Override
	protected void init() {
		super.init();
		
		EnableEventManager();
		
		// These are parallel tables: the face at each index is shown at the angle at the same
		// index. Each face appears twice, 180 degrees apart, so face 1 sits at both 0 and 180.
		_dices=new int[]{ 1, 6, 5, 4, 3, 2, 1, 6, 5, 4, 3, 2, };
		_angles=new float[]{ 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330, };
		_isRolling=false;
		_isRollEnd=false;	
		
		FLBitmap bm=FLBitmap.NewWithFile("play/ui/bg_roulette.png", true);
		
		addChild (bm);
		
		Sprite sp_needle=Sprite.New_2 ();
		sp_needle.SetXY(191, 191);
		addChild (sp_needle);
		bm=FLBitmap.NewWithFile("play/ui/img_roulette_needle.png", true);
		bm.SetXY(-32, -128);
		sp_needle.addChild (bm);
		_sp_needle=sp_needle;
		
		bm=FLBitmap.NewWithFile("play/ui/bg_roulette_up.png", true);
		bm.SetXY(159, 159);
		addChild (bm);
		
		SimpleButton btn;
		btn=ButtonPlayBrown.New (UIText.Play_walk_rnd_go());
		btn.SetXY(80, 413);
		btn.scaleY=1.7f;
		btn.scaleX=1.7f;
		addChild (btn);
		_btn_go=btn;
		_eventManager.AddEventListener(btn, "OnClick", EFOnGo);
		
		btn=ButtonPlayBrown.New (UIText.Play_walk_cancel());
		btn.SetXY(412, 143);
		btn.scaleY=1.7f;
		btn.scaleX=1.7f;
		addChild (btn);
		_btn_cancel=btn;
		_eventManager.AddEventListener(btn, "OnClick", EFOnCancel);
		
		SetXY(321, -500);
		GMotion.New (this, 15, false).SetMotionY(135, 0.9f);
		
		Stage.SoundPrepare("snd/ticktick.ogg", false);
	}
	
	
	/**
	 * A coin toss picks either the first or the last index of the face, so the target is one of
	 * its two angles: face 4 gives 90 or 270. With no index of 0 or more, nothing spins and the
	 * buttons are shown again.
	 */
	public void StartRoll (int iDice){
		if (_isDisposed==false){
			int idx=-1;
			if ((int)(Math.random()*2.0)==0){
				idx=GArray.indexOf(_dices, iDice);
			}else{
				idx=GArray.lastIndexOf(_dices, iDice);
			}
			if (idx>=0){
				_target_angle=_angles[idx];
				
				_isRolling=true;
				_count_roll=0;
				_isRollEnd=false;
				_delaycount_dispose=0;
				
				// full-screen invisible button: a tap skips the rest of the roll
				SimpleButton sb=SimpleButton.New_3 ();
				sb.SetNoneObject(Stage.uiWidth, Stage.uiHeight);
				// Offsetting by minus this sprite's current position puts the button's corner at
				// the parent's origin, so it spans the UI area from there.
				sb.SetXY (-1*x, -1*y);
				addChild (sb);
				_eventManager.AddEventListener(sb, "OnClick", EFOnClickQuick);
				
			}else{
				SetButtonVisible(true);
			}
		}
	}
	
	public void SetButtonVisible (boolean show){
		if (_btn_go!=null)
			_btn_go.visible(show);
		if (_btn_cancel!=null)
			_btn_cancel.visible(show);
	}
	
	private	EventFunction EFOnGo=new EventFunction (){
		@Override
		public void OnEvent (Event e){
			SetButtonVisible(false);
			dispatchEvent(EVENT_ROLL_GO);
		}
	};
	private	EventFunction EFOnCancel=new EventFunction (){
		@Override
		public void OnEvent (Event e){
			SetButtonVisible(false);
			PrepareDispose();
			dispatchEvent(EVENT_CANCEL);
		}
	};
	private	EventFunction EFOnClickQuick=new EventFunction (){
		@Override
		public void OnEvent (Event e){
			if (_eventManager!=null){
				_eventManager.RemoveEventListener(e.currentTarget);
			}
			EndRoll(5);
		}
	};
	
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		if (_isDisposed==false && _isPrepareDispose==false){
			if (_isRolling){
				// After EndRoll the delay drops by one each frame, and the end event fires once it
				// goes below zero. EndRoll(15) therefore waits 16 frames, and the tap's EndRoll(5)
				// waits 6.
				if (_isRollEnd){
					_delaycount_dispose--;
					if (_delaycount_dispose<0){
						_isPrepareDispose=true;
						dispatchEvent(EVENT_ROLL_END);
					}
				}else{
					if (_count_roll%20==0){
						Stage.SoundPlay("snd/ticktick.ogg", false, 2.0f);
					}
					_count_roll++;
					// The speed steps down from 30 to 15 to 10 degrees per frame. From the 16th
					// frame on, the needle keeps stepping 10 degrees and stops once it is within
					// 10 degrees of the target, so a rotation of 85 counts as reaching 90.
					if (_count_roll<5){
						AddNeedRotation(30);
					}else if (_count_roll<10){
						AddNeedRotation(15);
					}else if (_count_roll<15){
						AddNeedRotation(10);
					}else if (_count_roll==15){
						AddNeedRotation((int)10);
					}else{
						AddNeedRotation((int)10);
						if (Math.abs(_target_angle-_sp_needle.rotation)<=10){
							EndRoll(15);
						}
					}
				}
			}else{
				AddNeedRotation((int)1);
			}
		}
	}
	protected void EndRoll (int iCount){
		if (_isRolling){
			if (_isRollEnd==false){
				if (_sp_needle!=null){
					_sp_needle.rotation=_target_angle;
				}
				_isRollEnd=true;
				_delaycount_dispose=iCount;
			}
		}
	}
	private void AddNeedRotation (int degree){
		// Rotation is truncated to whole degrees and wrapped once. Steps are at most 30, so a
		// single subtraction keeps it under 360.
		_sp_needle.rotation=(int)(_sp_needle.rotation+degree);
		if (_sp_needle.rotation>=360f){
			_sp_needle.rotation-=360f;
		}
	}

	public void PrepareDispose (){
		// This flag freezes OnEnterFrame, so the needle stays put while the panel slides back to y
		// -500.
		_isPrepareDispose=true;
		touchEnabled=false;
		
		GMotion.New (this, 15, true).SetMotionY(-500, 0.9f);
	}

}
