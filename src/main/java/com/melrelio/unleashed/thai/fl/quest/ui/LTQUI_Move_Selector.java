/*
 * Shows a panel that slides down with six move-count buttons and a cancel button, and reports the
 * choice as an event. Picking a count or cancelling hides the cancel button, slides the panel back
 * up and dispatches the matching event. A pick also carries its count as an integer.
 */
package com.melrelio.unleashed.thai.fl.quest.ui;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.common.bg.BGBrownBlack;
import com.melrelio.unleashed.thai.fl.common.button.ButtonPlayBrown;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LTQUI_Move_Selector extends Sprite {

	static public Sprite New_2 (){
		return New ();
	}
	
	static public LTQUI_Move_Selector New (){
		LTQUI_Move_Selector rlt = new LTQUI_Move_Selector ();
		rlt.init ();
		return rlt;
	}
	
	public String			EVENT_MOVE_SELECT=		"OnMoveSelect";
	public String			EVENT_CANCEL=		"OnCancel";

	private SimpleButton	_btn_cancel;
	
	private LTQUI_Move_Selector (){
		
	}

	@Override
	public void Dispose (){
		super.Dispose();
		_btn_cancel=null;
		EFOnCancel=null;
		EFOnClickMoveButton=null;
	}
	
	@Override
	protected void init() {
		super.init();
		
		EnableEventManager();
		
		BGBrownBlack bg=BGBrownBlack.New(706, 291);
		addChild (bg);
		bg.SetXY(158, 178);
		
		TextField tf=LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 28f, -1), 6);
		// The y is lifted by the field's stroke width so the outlined title keeps its place.
		tf.SetXY(358, 208f-tf.stroke_width);
		tf.SetText(UIText.Play_title_move_select());
		addChild (tf);
		
		SimpleButton btn=ButtonPlayBrown.New (UIText.Play_walk_cancel());
		btn.SetXY(445, 394);
		addChild (btn);
		_btn_cancel=btn;
		_eventManager.AddEventListener(btn, "OnClick", EFOnCancel);
		
		// one button per move count, 1 to 6
		SimpleButton sbtn;
		// Buttons sit 106 pixels apart starting at x 193, so the sixth is at 723. Each one stores
		// its count in buttonIndex for the shared click handler.
		for (int i=0; i<6; i++){
			sbtn=SimpleButton.New_3 ();
			sbtn.SetFromBitmap("play/ui/btn_move_select_"+(i+1)+".png", true, 1.0f);
			sbtn.rgb_over_b=0.3f;
			sbtn.rgb_over_g=0.3f;
			sbtn.rgb_over_r=0.3f;
			sbtn.SetXY(193+106*i, 261);
			sbtn.buttonIndex=i+1;
			addChild (sbtn);
			_eventManager.AddEventListener(sbtn, "OnClick", EFOnClickMoveButton);
		}
		
		SetXY(0, -500);
		GMotion.New (this, 15, false).SetMotionY(0, 0.9f);
	}
	
	
	public void SetButtonVisible (boolean show){
		if (_btn_cancel!=null)
			_btn_cancel.visible(show);
	}
	
	private	EventFunction EFOnClickMoveButton=new EventFunction (){
		@Override
		public void OnEvent (Event e){
			if (e.currentTarget instanceof SimpleButton){
				int iMoveCount=((SimpleButton)(e.currentTarget)).buttonIndex;
				// Only a SimpleButton whose index is 1 to 6 is accepted; any other click target is
				// ignored and the panel stays in place.
				if (iMoveCount>=1 && iMoveCount<=6){
					SetButtonVisible(false);
					PrepareDispose();
					dispatchEventWithInteger(EVENT_MOVE_SELECT, iMoveCount);
				}
			}
		}
	};
	
	private EventFunction EFOnCancel=new EventFunction (){
		@Override
		public void OnEvent (Event e){
			SetButtonVisible(false);
			PrepareDispose();
			dispatchEvent(EVENT_CANCEL);
		}
	};

	public void PrepareDispose (){
		// Touch is turned off for the panel while it slides to y -500.
		touchEnabled=false;
		
		GMotion.New (this, 15, true).SetMotionY(-500, 0.9f);
	}
}
